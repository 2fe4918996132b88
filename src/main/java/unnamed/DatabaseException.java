package unnamed;

/**
 * Checked exception of the data gateways and their worker tasks: data could not be read from or
 * saved in the database. The message is meant for the operator.
 */
public class DatabaseException extends Exception {

	public DatabaseException(String message) {
		super(message);
	}

	/**
	 * The underlying error is kept as the cause, while the message stays readable for the
	 * operator.
	 */
	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
