package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Naprawa faktur do zwrotów": repairs the invoices to returns.
 */
class FixReturnInvoicesAction implements ActionListener {

	final MainAppFrame frame;

	FixReturnInvoicesAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; the frame does the whole repair.
		frame.repairReturnInvoices();
	}
}
