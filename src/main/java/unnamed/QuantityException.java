package unnamed;

/**
 * A quantity or price a {@link ReceiptItem} can't take.
 */
public class QuantityException extends Exception {

	/**
	 * Checked, so each caller that sets a quantity or price must handle it.
	 */
	public QuantityException(String message) {
		super(message);
	}
}
