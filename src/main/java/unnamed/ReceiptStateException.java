package unnamed;

/**
 * A stored document that is not in the state its reader needs (e.g. a pay-in read from a receipt
 * that has none).
 */
public class ReceiptStateException extends Exception {

	/**
	 * Checked, so every reader must handle or declare the wrong state.
	 */
	public ReceiptStateException(String message) {
		super(message);
	}
}
