package unnamed;

/**
 * When a VAT invoice is paid ({@link VatInvoice#getPaymentKind()}): on its day (cash, card) or
 * in a term.
 */
public enum PaymentTerm
{
	/**
	 * A switch over these values must handle both cases.
	 */
	DAY, TERM
}
