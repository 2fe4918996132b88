package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz asortymentów": opens the assortment editor.
 */
class AssortmentListAction implements ActionListener {

	final MainAppFrame frame;

	AssortmentListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the Swing event thread, as a menu item's listener; it only forwards the click.
		frame.openAssortmentEditor();
	}
}
