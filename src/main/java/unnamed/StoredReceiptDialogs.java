package unnamed;

import java.awt.Component;

/**
 * The dialogs of the stored receipts the main window opens: the change of a receipt's payments
 * ({@link ReceiptEditDialog}). The confirmation of an invoice whose buyer was not accepted has no
 * window: the invoice options refuse a wrong NIP themselves.
 */
public class StoredReceiptDialogs implements AppDialogs {

	@Override
	public Component createConfirmDialog(MainAppFrame owner, InvoiceConfirm confirm, DateFormatter fromDate,
			DocumentSession session, DocumentBundle documents) {
		// Always throws, so callers must not ask for this dialog.
		throw new UnsupportedOperationException("Brak okna potwierdzenia faktury");
	}

	@Override
	public ReceiptEditDialog createReceiptEditDialog(MainAppFrame owner, SaleDocument draft, ReceiptListener listener,
			Object options, boolean b, int receiptNumber) {
		// The dialog gets only the owner, the draft and the receipt number.
		return new ReceiptEditDialog(owner, draft, receiptNumber);
	}
}
