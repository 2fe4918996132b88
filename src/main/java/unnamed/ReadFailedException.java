package unnamed;

/**
 * Checked exception: a record of the local database cannot be read (it is missing or damaged).
 */
public class ReadFailedException extends Exception {

	/**
	 * Keeps the cause so the underlying read failure stays in the trace.
	 */
	public ReadFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
