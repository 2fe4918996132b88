package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Zamówienie kuchenne": opens the comment list of kitchen orders.
 */
class KitchenOrderAction implements ActionListener {

	final MainAppFrame frame;

	KitchenOrderAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only opens the panel; the event is not read.
		frame.openKitchenOrderPanel();
	}
}
