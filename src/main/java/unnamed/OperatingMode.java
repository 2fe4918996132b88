package unnamed;

/**
 * The station's operating mode: at NIGHT the pay-at-pump payments are refused.
 */
public enum OperatingMode {
	DAY,
	/**
	 * The mode in which pay-at-pump payments are refused.
	 */
	NIGHT
}
