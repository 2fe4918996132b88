package unnamed;

/**
 * Whether a mode is used: never (NO), always (YES) or after asking (ASK).
 */
public enum PrintOption {
	NO,
	YES,
	/**
	 * ASK means the mode is used only after asking.
	 */
	ASK
}
