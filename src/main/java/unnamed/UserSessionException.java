package unnamed;

/**
 * An operator's data (such as the code) can't be read.
 */
public class UserSessionException extends RuntimeException {

	/**
	 * Unchecked, so code that reads an operator's data need not declare it.
	 */
	public UserSessionException(String message) {
		super(message);
	}
}
