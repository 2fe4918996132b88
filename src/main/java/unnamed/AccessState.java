package unnamed;

/**
 * Whether a function may be used at this station by the operator logged in now.
 */
public enum AccessState implements OperationCheck {
	/**
	 * AVAILABLE lets the function be used; UNAVAILABLE means it may not.
	 */
	AVAILABLE,
	UNAVAILABLE
}
