/*
 * Cash check handed out by PosFeatureFlags.getCashCheck. It is never cancelled and returns an
 * empty currency array, so no cash is counted through it.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.CashCheck;

/*package*/ class DisabledPaymentState implements CashCheck {

	final PosFeatureFlags owner;

	/**
	 * Konstruktor
	 */
	DisabledPaymentState(PosFeatureFlags owner) {
		this.owner = owner;
	}

	/**
	 * Never cancelled, and holds no counted currencies.
	 */
	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public CurrencyEntry[] getCurrencies() {
		return new CurrencyEntry[0];
	}

	@Override
	public boolean hasCurrencies() {
		return false;
	}

}
