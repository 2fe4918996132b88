package unnamed;

/**
 * Checked exception: a database transaction could not be started.
 */
public class TransactionException extends Exception {

	public TransactionException(String message) {
		super(message);
	}

	public TransactionException(String message, Throwable cause) {
		super(message, cause);
	}
}
