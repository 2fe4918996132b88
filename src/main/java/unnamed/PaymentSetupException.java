package unnamed;

/** The station's payment forms could not be listed. */
public class PaymentSetupException extends Exception {

	/**
	 * Thrown when no payment forms array is given at all.
	 */
	public PaymentSetupException(String message) {
		super(message);
	}
}
