package pl.com.galnolix.pos72db;

/**
 * The log of a customer data exchange, given by its caller.
 */
public interface ExchangeLog {

	/**
	 * Logs a change made to a customer's personal data.
	 */
	void a(String message);

	/**
	 * Logs a change made to a customer's registration numbers.
	 */
	void b(String message);
}
