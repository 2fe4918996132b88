package unnamed;

/**
 * Decyzja o zmianie kasjera przy logowaniu.
 */
public enum ShiftAction {
	/**
	 * Refuses the login; the ShiftDecision's message then says why.
	 */
	AbortLogin,
	ContinueExistingShift,
	CreateNewShift
}
