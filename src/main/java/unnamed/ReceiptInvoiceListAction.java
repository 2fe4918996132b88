package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lista faktur do paragonu". MainAppFrame has no method for this job, so the item does
 * nothing.
 */
class ReceiptInvoiceListAction implements ActionListener {

	final MainAppFrame frame;

	ReceiptInvoiceListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
