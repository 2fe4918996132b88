package unnamed;

/**
 * A request of the loyalty receipt session refused: the session is busy, or the receipt's step
 * failed (its cause's message).
 */
public class RequestException extends Exception {

	public RequestException(String message) {
		super(message);
	}

	public RequestException(Throwable cause) {
		// The message is the cause's own, possibly null; a null cause throws here.
		super(cause.getMessage(), cause);
	}
}
