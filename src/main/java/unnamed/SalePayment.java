package unnamed;

/**
 * A payment of a {@link SaleReceipt}: the amount given in a payment form and currency, worth
 * amount times the currency's rate in the default currency (to the grosz).
 */
public class SalePayment implements PaymentLine {

	private final PaymentForm form;
	private final Currency currency;
	private final Amount amount;

	/**
	 * @param currency the currency of the amount; null for the default one
	 */
	public SalePayment(PaymentForm form, Currency currency, Amount amount) {
		this.form = form;
		this.currency = currency;
		this.amount = amount;
	}

	@Override
	public PaymentItem[] getItems() {
		// An empty array, never null, unlike getNominals.
		return new PaymentItem[0];
	}

	/** The currency of the amount; null for the default one. */
	public Currency getCurrency() {
		return currency;
	}

	@Override
	public Amount getValue() {
		// Converted to 2 places at the currency's rate; for example, 10.00 at 4.3210 gives 43.21.
		return currency == null ? amount : amount.multiply(currency.getRate()).round(2);
	}

	@Override
	public Amount getValueInCurrency() {
		return amount;
	}

	@Override
	public String getDescription() {
		// The currency code is appended only for a foreign currency: the form's name, a space,
		// then the code.
		return currency == null ? form.getName() : form.getName() + " " + currency.getCode();
	}

	@Override
	public PaymentForm getPaymentForm() {
		return form;
	}

	@Override
	public Nominal[] getNominals() {
		return null;
	}
}
