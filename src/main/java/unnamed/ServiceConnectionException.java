package unnamed;

/**
 * The loyalty server could not be reached (no connection, or the connection broke).
 */
public class ServiceConnectionException extends Exception {

	public ServiceConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
