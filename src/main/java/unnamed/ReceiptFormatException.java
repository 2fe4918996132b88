package unnamed;

/**
 * A stored receipt record that cannot be made into a document: a part it must have is missing.
 */
public class ReceiptFormatException extends DocumentException {

	public ReceiptFormatException(String message) {
		super(message);
	}
}
