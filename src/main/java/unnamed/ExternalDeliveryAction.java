package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Dostawa zewnętrzna": opens the comment list of external deliveries.
 */
class ExternalDeliveryAction implements ActionListener {

	final MainAppFrame frame;

	ExternalDeliveryAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read; every click opens the same panel on the frame.
		frame.openExternalDeliveryPanel();
	}
}
