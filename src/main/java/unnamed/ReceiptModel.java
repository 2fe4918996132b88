package unnamed;

import pl.com.galnolix.pos72db.ImportSettings;

/**
 * Receipt being sold in a receipt window.
 */
public interface ReceiptModel extends Receipt {

	/** With on, the receipt is printed once it is paid. */
	void setPrintAfterReceipt(boolean on);

	/** With on, printing starts without asking. */
	void setAutoPrint(boolean on);

	/** Fills the receipt from its XML text. */
	void importText(String xmlText) throws DataException;

	void setSourceDocumentNumber(String number);

	void importOrder(Order order, ImportSettings settings, ProgressMonitor2 monitor) throws DocumentException;

	/** Adds a line for the item chosen on a goods or phone page. */
	void addItem(Object item) throws ReceiptException;
}
