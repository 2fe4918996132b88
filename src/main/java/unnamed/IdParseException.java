package unnamed;

/**
 * Checked exception: an identifier read from a stored record cannot be parsed.
 */
public class IdParseException extends Exception {

	public IdParseException(String message, Throwable cause) {
		// The cause keeps the parse error that made the identifier unreadable.
		super(message, cause);
	}
}
