package unnamed;

/**
 * Payment line of a receipt.
 */
public interface PaymentLine {

	PaymentItem[] getItems();

	/** The value in the default currency. */
	Amount getValue();

	/**
	 * The value in the line's own currency, before conversion to the default one.
	 */
	Amount getValueInCurrency();

	String getDescription();

	PaymentForm getPaymentForm();

	/** The banknotes and coins counted, or null when they were not counted. */
	Nominal[] getNominals();

	// The names the delivery's view calls by

	default PaymentForm method() {
		return getPaymentForm();
	}
}
