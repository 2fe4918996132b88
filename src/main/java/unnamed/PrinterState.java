package unnamed;

/**
 * A receipt's fiscal printing state (column PrinterStatus of table Receipt).
 */
public enum PrinterState {
	/**
	 * The number is what column PrinterStatus stores; keep it when renaming or reordering
	 * constants.
	 */
	NOT_PRINTED(0),
	PRINTED(1);

	private final int value;

	PrinterState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
