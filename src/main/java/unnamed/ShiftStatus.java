package unnamed;

/**
 * Status of an operator's shift, as stored in OperatorShift.ShiftStatus.
 */
public enum ShiftStatus {
	st00_Open(0),
	st01_Closed(1);

	/**
	 * The stored number, 0 open and 1 closed, must match OperatorShift.ShiftStatus.
	 */
	private final int value;

	ShiftStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
