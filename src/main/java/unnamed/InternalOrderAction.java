package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Zamówienie wewnętrzne": opens the comment list of internal orders.
 */
class InternalOrderAction implements ActionListener {

	final MainAppFrame frame;

	InternalOrderAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the event dispatch thread; the item keeps no state of its own.
		frame.openInternalOrderPanel();
	}
}
