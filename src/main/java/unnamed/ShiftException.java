package unnamed;

/**
 * A cashier shift could not be closed: either no shift is open, which is only a warning, or the
 * closing failed.
 */
public class ShiftException extends Exception {

	private final boolean shiftNotOpen;

	public ShiftException(String message, boolean shiftNotOpen, Throwable cause) {
		super(message, cause);
		this.shiftNotOpen = shiftNotOpen;
	}

	public boolean isShiftNotOpen() {
		return shiftNotOpen;
	}

	/**
	 * Exactly the opposite of isShiftNotOpen: a missing shift is a warning, anything else a
	 * failure.
	 */
	public boolean isFailure() {
		return !shiftNotOpen;
	}
}
