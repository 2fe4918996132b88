package unnamed;

import java.awt.Component;

/**
 * Creates the invoice confirmation and receipt payment dialogs. Implemented by the documents area.
 */
public interface AppDialogs {

	/**
	 * Returns the dialog as a component for the owner to show. It works over the session and
	 * documents given.
	 */
	Component createConfirmDialog(MainAppFrame owner, InvoiceConfirm confirm, DateFormatter fromDate, DocumentSession session,
			DocumentBundle documents);

	/**
	 * The dialog that changes the payments of the draft made from a saved receipt.
	 *
	 * @param listener the window's listener of the receipt's changes; null when not used
	 * @param receiptNumber the receipt's number shown to the user
	 */
	ReceiptEditDialog createReceiptEditDialog(MainAppFrame owner, SaleDocument draft, ReceiptListener listener, Object options,
			boolean b, int receiptNumber);
}
