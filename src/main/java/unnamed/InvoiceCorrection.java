package unnamed;

/**
 * Saved correction invoice, as read back for a reprint.
 */
public interface InvoiceCorrection {

	/**
	 * A ConfigScope, the type this code uses for document identifiers.
	 */
	ConfigScope getId();

	String getNumber();
}
