package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Rozliczenie sejfu": opens the comment list of safe settlements.
 */
class SafeSettlementAction implements ActionListener {

	final MainAppFrame frame;

	SafeSettlementAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The settlement item ("Rozliczenie") calls the inventory panel's opener; the two names
		// differ.
		frame.openSafeInventoryPanel();
	}
}
