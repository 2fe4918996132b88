/*
 * Checked exception for prepaid top-up server errors; the prepaid dialogs show its message to the
 * cashier as a warning.
 */
package unnamed;

/**
 * Błąd serwera doładowań prepaid.
 */
public class PrepaidException extends Exception {

	public PrepaidException(String message) {
		super(message);
	}

	public PrepaidException(String message, Throwable cause) {
		super(message, cause);
	}
}
