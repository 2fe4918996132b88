package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Rozbieżność z dostawy wewnętrznej": opens the comment list of
 * internal delivery discrepancies.
 */
class InternalDeliveryDiscrepancyAction implements ActionListener {

	final MainAppFrame frame;

	InternalDeliveryDiscrepancyAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the event dispatch thread; the item only forwards to the frame's own panel.
		frame.openInternalDeliveryCorrectionPanel();
	}
}
