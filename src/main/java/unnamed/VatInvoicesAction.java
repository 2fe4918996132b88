package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Faktury VAT": opens the comment list of VAT invoices.
 */
class VatInvoicesAction implements ActionListener {

	final MainAppFrame frame;

	VatInvoicesAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame opens the panel; this listener only passes the click on and ignores the event.
		frame.openVatInvoicePanel();
	}
}
