package unnamed;

/**
 * Checked exception of the SQL layer ({@link SqlQuery}, {@link SqlUtil}, {@link Database}): a
 * statement could not be prepared, bound or run, or a handle could not be had for it.
 */
public class DatabaseException2 extends Exception {

	public DatabaseException2(String message) {
		super(message);
	}

	/**
	 * The underlying error is kept as the cause, while the message stays short.
	 */
	public DatabaseException2(String message, Throwable cause) {
		super(message, cause);
	}
}
