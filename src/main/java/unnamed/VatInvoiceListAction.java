package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lista faktur VAT". MainAppFrame has no method for this job, so the item does nothing.
 */
class VatInvoiceListAction implements ActionListener {

	final MainAppFrame frame;

	VatInvoiceListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
