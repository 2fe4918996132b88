/*
 * Checked exception thrown when the serial event port cannot be opened.
 */
package pl.com.galnolix.cashierevents;

public class CashierEventException extends Exception {

	public CashierEventException(String message, Throwable cause) {
		super(message, cause);
	}
}
