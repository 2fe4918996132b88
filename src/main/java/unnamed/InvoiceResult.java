package unnamed;

/**
 * Result of adding a receipt to an invoice.
 */
public enum InvoiceResult {
	/**
	 * The receipt was added to the invoice.
	 */
	Ok,
	/** The receipt's tax number differs from the invoice's. */
	TaxNumberMismatch
}
