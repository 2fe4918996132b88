package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Zamówienie zewnętrzne": opens the comment list of external orders.
 */
class ExternalOrderAction implements ActionListener {

	final MainAppFrame frame;

	ExternalOrderAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read; every click opens the same panel on the frame.
		frame.openExternalOrderPanel();
	}
}
