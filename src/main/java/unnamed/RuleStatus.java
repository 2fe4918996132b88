package unnamed;

/**
 * How a rule imported from the loyalty server was saved on the station: whole, or without the
 * product it names (kept as incomplete, with its external id, and imported again later).
 */
public enum RuleStatus {
	/**
	 * The second value marks a rule saved without its product, to be imported again.
	 */
	Completed, InCompleted_WriteExternalId
}
