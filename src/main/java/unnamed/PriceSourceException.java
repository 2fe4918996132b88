package unnamed;

/**
 * A document line could not be read or changed through the basket lines.
 */
public class PriceSourceException extends DocumentException {

	public PriceSourceException() {
		// The cast picks DocumentException's String constructor; the message is null.
		super((String) null);
	}

	public PriceSourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
