package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Faktura do paragonu": issues an invoice to a receipt.
 */
class ReceiptInvoiceAction implements ActionListener {

	final MainAppFrame frame;

	ReceiptInvoiceAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Hands the whole work to the frame; this listener keeps no state of its own.
		frame.invoiceForReceipt();
	}
}
