package pl.com.galnolix.pcpos7.application.main;

/**
 * Zmiana kasjera na stanowisku.
 */
public interface CashierShift {

	/**
	 * Compare cashiers with compareTo, where 0 means the same cashier.
	 */
	Cashier getCashier();
	boolean isOpen();
}
