package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Faktury do paragonu": opens the comment list of invoices to
 * receipts.
 */
class ReceiptInvoicesAction implements ActionListener {

	final MainAppFrame frame;

	ReceiptInvoicesAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only forwards to the frame, which opens the panel; nothing is kept between clicks.
		frame.openInvoiceForCustomerPanel();
	}
}
