package unnamed;

/**
 * Wylogowanie kasjera odmówione (getError() podaje przyczynę) albo przerwane błędem (getError()
 * zwraca null).
 */
public class LogoutException extends Exception {

	private final LogoutError error;

	public LogoutException(LogoutError error) {
		// The message is the error's name; a null error throws here.
		super(error.name());
		this.error = error;
	}

	public LogoutException(String message, Throwable cause) {
		super(message, cause);
		// A null error marks a failure rather than a refusal.
		this.error = null;
	}

	public LogoutError getError() {
		return error;
	}
}
