package unnamed;

/**
 * The loyalty server answered with an error.
 */
public class LoyaltyException extends Exception {

	/**
	 * The message is the server's error body, or "HTTP <status>" when that body is empty.
	 */
	public LoyaltyException(String message) {
		super(message);
	}
}
