package unnamed;

/**
 * Invoice made out for a receipt.
 */
public interface InvoiceRef {

	/**
	 * getId and getNumber both refer to the invoice, not the receipt.
	 */
	ConfigScope getId();

	String getNumber();
}
