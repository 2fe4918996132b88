/*
 * Menu action that asks the main frame to show the inventory on each click, keeping no state but
 * the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Inwentaryzacja": opens the stocktaking editor.
 */
class StocktakingSessionAction implements ActionListener {

	final MainAppFrame frame;

	StocktakingSessionAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.showInventory();
	}
}
