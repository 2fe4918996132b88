package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lista faktur VAT": the VAT invoices of the local storage (document type 31) in the
 * list window.
 */
class VatInvoiceListAction implements ActionListener {

	final MainAppFrame frame;

	VatInvoiceListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new table and window are built on every click, so the list is read afresh each time it
		// opens.
		frame.showWindow(new RecordListWindow(frame, new StockDocumentTable(
				(DocumentDao) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase(), InvoicePrintout.VAT_INVOICE), true), false);
	}
}
