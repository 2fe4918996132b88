package unnamed;

/**
 * Logowanie operatora nie powiodło się; przyczynę podaje getError().
 */
public class LoginException extends Exception {

	private final LoginError error;

	public LoginException(LoginError error, String message) {
		// The error is stored as given; getError() returns it unchanged.
		super(message);
		this.error = error;
	}

	public LoginError getError() {
		return error;
	}
}
