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

	/**
	 * Records the number of the document the receipt is taken from.
	 */
	void setSourceDocumentNumber(String number);

	/**
	 * Fills the receipt from the order under the settings, reporting progress to the monitor.
	 */
	void importOrder(Order order, ImportSettings settings, ProgressMonitor2 monitor) throws DocumentException;

	/** Adds a line for the item chosen on a goods or phone page. */
	void addItem(Object item) throws ReceiptException;

	/** Takes a scanned or typed code: a customer card, a weight or price barcode, a product code. */
	void enterCode(String code) throws ReceiptException;

	/** Puts the customer of the card on the receipt. */
	void setCard(String cardCode) throws ReceiptException;

	/** Gives the line a new quantity. */
	void setQuantity(int index, Amount quantity) throws ReceiptException;

	/** Voids (removes) the line. */
	void voidLine(int index);

	/** Cancels the receipt: it is closed with its lines unsold. */
	void cancel() throws DocumentException;

	/** The total after the discounts. */
	Amount getTotal();

	/** Pays, prints and saves the receipt; gives the change. */
	Amount pay(SalePayment[] payments) throws ReceiptException;
}
