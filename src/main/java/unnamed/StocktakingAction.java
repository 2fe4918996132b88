package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Remanent": opens the comment list of stocktakings.
 */
class StocktakingAction implements ActionListener {

	/**
	 * The window whose list this item opens; set once when the item is made.
	 */
	final MainAppFrame frame;

	StocktakingAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored: every trigger opens the same list.
		frame.openInventoryPanel();
	}
}
