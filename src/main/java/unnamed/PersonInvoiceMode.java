package unnamed;

/**
 * Whether a VAT invoice may be issued to a customer who is a private person: no, yes, or yes
 * after a warning.
 */
public enum PersonInvoiceMode {
	/**
	 * WARNING still allows the invoice, after the warning.
	 */
	NO, YES, WARNING
}
