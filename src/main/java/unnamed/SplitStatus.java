package unnamed;

/**
 * The state of a rule's split: calculate again after the split, or the lines could not be split.
 */
public enum SplitStatus {
	PRZELICZ_JESZCZE_RAZ,
	/**
	 * Returned when the lines could not be split.
	 */
	NIE_UDALO_ROZBIC_SIE_POZYCJI
}
