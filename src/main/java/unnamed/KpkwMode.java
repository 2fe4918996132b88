package unnamed;

/**
 * When a cash-in or cash-out document (KP/KW) is made by itself for a document paid in cash or by
 * card: never, only for delivery invoices, only for the shop's own invoices, or always.
 */
public enum KpkwMode {
	/**
	 * ALWAYS covers both invoice cases that the two ONLY_ modes split.
	 */
	NEVER, ONLY_INVOICE_DELIVER, ONLY_OWN_INVOICE, ALWAYS
}
