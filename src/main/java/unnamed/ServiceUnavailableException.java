package unnamed;

/**
 * Usługa (baza danych, serwer) jest niedostępna.
 */
public class ServiceUnavailableException extends Exception {

	public ServiceUnavailableException(String message) {
		super(message);
	}

	public ServiceUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
