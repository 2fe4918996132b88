package unnamed;

/**
 * The cash counted in one currency (on opening or closing a shift): totals in the default
 * currency and in the currency itself, the rate, the change and the payments it is made of.
 */
public interface CurrencyEntry {

	Currency getCurrency();

	Amount getRate();

	/**
	 * This total is in the default currency, which is why CurrencyUtil.sum can add entries of
	 * different currencies.
	 */
	Amount getTotal();

	Amount getTotalInCurrency();

	Amount getChange();

	Amount getChangeInCurrency();

	PaymentLine[] getPayments();
}
