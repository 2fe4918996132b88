package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wydruk zaległych pokwitowań kart płatniczych": prints the collected card payment
 * slips.
 */
class UnpaidCardReceiptsAction implements ActionListener {

	final MainAppFrame frame;

	UnpaidCardReceiptsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is unused; every trigger prints whatever the frame has collected.
		frame.printCollectedCardReceipts();
	}
}
