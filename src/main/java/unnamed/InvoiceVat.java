package unnamed;

/**
 * VAT invoice loaded for display.
 */
public interface InvoiceVat {

	int getState();

	boolean isClosed();

	/** Issues the invoice with the comment and the invoice parameters, and saves it. */
	void issue(String comment, ParameterSet parameters) throws DocumentException;
}
