package unnamed;

/**
 * Zmiany nie można otworzyć; komunikat mówi dlaczego.
 */
public class ShiftSetupException extends Exception {

	/**
	 * The message is the reason the shift can't be opened.
	 */
	public ShiftSetupException(String message) {
		super(message);
	}

	public ShiftSetupException(String message, Throwable cause) {
		super(message, cause);
	}
}
