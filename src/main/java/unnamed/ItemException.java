package unnamed;

/**
 * A receipt line that can't be made: its product can't be read.
 */
public class ItemException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause holds the failure from reading the product.
	 */
	public ItemException(String message, Throwable cause) {
		super(message, cause);
	}
}
