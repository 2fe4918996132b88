package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Wypłaty": opens the comment list of pay-outs.
 */
class WithdrawalsAction implements ActionListener {

	final MainAppFrame frame;

	WithdrawalsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame opens the pay-out panel; the event is not used.
		frame.openPayOutPanel();
	}
}
