package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways a receipt can be paid, by currency: for each currency of the program the payment forms
 * of the station (a sale outside the cashier's window picks its form from them, enters its amount
 * and confirms it as the receipt's payment).
 */
public class PaymentList {

	private final SaleReceipt receipt;
	private final List<CurrencyPayments> currencies = new ArrayList<>();
	/**
	 * Empty until confirm(), so getRemaining starts at the receipt's full total.
	 */
	private SalePayment[] given = new SalePayment[0];

	PaymentList(SaleReceipt receipt, Currency[] currencies, PaymentForm[] forms) {
		this.receipt = receipt;
		for (Currency currency : currencies) {
			// One entry per currency, in the given order, each offered every form.
			this.currencies.add(new CurrencyPayments(currency, forms));
		}
	}

	/** The default currency; null without one (the self-checkout link's coupons). */
	public Currency getDefault() {
		for (CurrencyPayments payments : currencies) {
			if (payments.isDefault()) {
				return payments.getCurrency();
			}
		}
		return null;
	}

	public int size() {
		return currencies.size();
	}

	public CurrencyPayments get(int index) {
		return currencies.get(index);
	}

	/** The receipt's total less the payments confirmed. */
	public Amount getRemaining() {
		// An overpayment gives a negative result: total 40.00 with 50.00 confirmed gives -10.00.
		Amount remaining = receipt.getTotal();
		for (SalePayment payment : given) {
			remaining = remaining.subtract(payment.getValue());
		}
		return remaining;
	}

	/** Takes the amounts confirmed in each currency as the receipt's payments. */
	public void confirm() {
		List<SalePayment> confirmed = new ArrayList<>();
		for (CurrencyPayments currency : currencies) {
			currency.addConfirmed(confirmed);
		}
		// Each confirm replaces the earlier payments rather than adding to them.
		given = confirmed.toArray(new SalePayment[0]);
	}

	/** The payments confirmed. */
	SalePayment[] getGiven() {
		return given;
	}

	// The names the pay-at-pump's payment resolver calls by

	public int getCount() {
		return size();
	}

	public CurrencyPayments getCurrency(int index) {
		return get(index);
	}
}
