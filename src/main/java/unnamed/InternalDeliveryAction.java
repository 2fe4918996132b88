package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Dostawa wewnętrzna": opens the comment list of internal deliveries.
 */
class InternalDeliveryAction implements ActionListener {

	final MainAppFrame frame;

	InternalDeliveryAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the event dispatch thread; the item keeps no state of its own.
		frame.openInternalDeliveryPanel();
	}
}
