package unnamed;

/**
 * A product asked for is not stored, or its stored record cannot be read. The product tasks keep
 * it as their failure for the waiting caller.
 */
public class ProductLookupException extends RuntimeException {

	/**
	 * Unchecked: callers are not forced to declare or catch it.
	 */
	public ProductLookupException(String message) {
		super(message);
	}

	public ProductLookupException(String message, Throwable cause) {
		super(message, cause);
	}
}
