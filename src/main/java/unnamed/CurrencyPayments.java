package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The payments of a receipt in one currency: one for each payment form of the station.
 */
public class CurrencyPayments {

	private final Currency currency;
	private final List<FormPayment> payments = new ArrayList<>();

	/**
	 * One payment per form, in the array's order, so get(index) belongs to forms[index]; an empty
	 * array gives no payments.
	 */
	CurrencyPayments(Currency currency, PaymentForm[] forms) {
		this.currency = currency;
		for (PaymentForm form : forms) {
			payments.add(new FormPayment(form));
		}
	}

	/** Whether it is the program's default currency. */
	public boolean isDefault() {
		return currency.isDefault();
	}

	/** The currency (the self-checkout link's coupons). */
	public Currency getCurrency() {
		return currency;
	}

	public int size() {
		return payments.size();
	}

	public FormPayment get(int index) {
		return payments.get(index);
	}

	/** Takes the amounts entered in each form as paid. */
	public void confirm() {
		for (FormPayment payment : payments) {
			payment.confirm();
		}
	}

	/** The receipt's payments of the amounts confirmed (the default currency's: without a currency). */
	void addConfirmed(List<SalePayment> given) {
		for (FormPayment payment : payments) {
			// Zero amounts add no line, but negative ones do.
			if (payment.getConfirmed().signum() != 0) {
				given.add(new SalePayment(payment.getDefinition(), currency.isDefault() ? null : currency, payment.getConfirmed()));
			}
		}
	}

	// The names the pay-at-pump's payment resolver calls by

	public int getPaymentFormCount() {
		return size();
	}

	public FormPayment getPaymentForm(int index) {
		return get(index);
	}
}
