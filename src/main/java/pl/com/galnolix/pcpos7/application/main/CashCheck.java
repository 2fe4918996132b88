package pl.com.galnolix.pcpos7.application.main;

import unnamed.CurrencyEntry;

/**
 * The cash counted when a shift is closed; cancelled when the operator backed out of the count.
 */
public interface CashCheck {

	boolean isCancelled();

	/**
	 * Whether the count holds any currencies for getCurrencies.
	 */
	boolean hasCurrencies();

	CurrencyEntry[] getCurrencies();
}
