package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Przyjęcie do sejfu": opens the comment list of safe receipts.
 */
class SafeReceiptAction implements ActionListener {

	final MainAppFrame frame;

	SafeReceiptAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The receipt item ("Przyjęcie") calls the acceptance panel's opener; the two names
		// differ.
		frame.openSafeAcceptancePanel();
	}
}
