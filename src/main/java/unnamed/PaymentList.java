package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways a receipt can be paid, by currency: for each currency of the program the payment forms
 * of the station (a sale outside the cashier's window picks its form from them).
 */
public class PaymentList {

	private final List<CurrencyPayments> currencies = new ArrayList<>();

	PaymentList(Currency[] currencies, PaymentForm[] forms) {
		for (Currency currency : currencies) {
			this.currencies.add(new CurrencyPayments(currency, forms));
		}
	}

	public int size() {
		return currencies.size();
	}

	public CurrencyPayments get(int index) {
		return currencies.get(index);
	}

	// The names the pay-at-pump's payment resolver calls by

	public int getCount() {
		return size();
	}

	public CurrencyPayments getCurrency(int index) {
		return get(index);
	}
}
