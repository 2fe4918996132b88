package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Wpłata do sejfu": opens the comment list of safe pay-ins.
 */
class SafeDepositAction implements ActionListener {

	final MainAppFrame frame;

	SafeDepositAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The pay-in item opens the pay-in panel; the menu's "Wpłata" is the same operation.
		frame.openSafePayInPanel();
	}
}
