/*
 * Records cash-desk events. A drawer opening is registered by a cashier ID and fails when no
 * cashier has that ID. Shift, cash-movement, drawer, session and logout events are logged by the
 * cashier's name.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;
import unnamed.CurrencyEntry;
import unnamed.NotFoundException;

/**
 * Rejestr zdarzeń kasowych (np. otwarcia szuflady).
 */
public interface EventRegistry {

	/**
	 * @throws NotFoundException nie ma kasjera o tym identyfikatorze
	 */
	void registerDrawerOpening(ConfigScope cashierId) throws NotFoundException;

	void logShiftOpened(String cashierName);

	void logServiceShiftOpened(String cashierName);

	void logShiftContinued(String cashierName);

	/**
	 * Deposits and payouts also carry the currency entries of the movement.
	 */
	void logDeposit(String cashierName, CurrencyEntry[] currencies);

	void logPayout(String cashierName, CurrencyEntry[] currencies);

	void logDrawerOpened(String cashierName);

	void logSessionClosed(String cashierName);

	void logLogout(String cashierName);
}
