package unnamed;

/**
 * An operation refused or failed (a fleet card operation, a payment dialog cancelled); the message
 * says why.
 */
public class OperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperationException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as cause, while the message says why.
	 */
	public OperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
