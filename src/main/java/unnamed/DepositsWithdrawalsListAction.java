package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lista wpłat i wypłat": opens the list of pay-ins and pay-outs.
 */
class DepositsWithdrawalsListAction implements ActionListener {

	final MainAppFrame frame;

	DepositsWithdrawalsListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read, so every source opens the same list of pay-ins and pay-outs.
		frame.openPaymentList();
	}
}
