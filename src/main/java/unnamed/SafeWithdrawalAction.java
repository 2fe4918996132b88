package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Wypłata z sejfu": opens the comment list of safe pay-outs.
 */
class SafeWithdrawalAction implements ActionListener {

	final MainAppFrame frame;

	SafeWithdrawalAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The pay-out item ("Wypłata") opens the pay-out panel for the safe.
		frame.openSafePayOutPanel();
	}
}
