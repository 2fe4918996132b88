package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Wpłaty": opens the comment list of pay-ins.
 */
class DepositsAction implements ActionListener {

	final MainAppFrame frame;

	DepositsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read, so every source opens the same pay-in panel.
		frame.openPayInPanel();
	}
}
