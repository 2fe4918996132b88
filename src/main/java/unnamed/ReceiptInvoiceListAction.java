package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lista faktur do paragonu": the list of the documents in the list window.
 */
class ReceiptInvoiceListAction implements ActionListener {

	final MainAppFrame frame;

	ReceiptInvoiceListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Opens the shared document table in its INVOICES kind for the frame given at
		// construction.
		ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.INVOICES);
	}
}
