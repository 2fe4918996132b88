package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Zwrot do dostawcy": opens the comment list of returns to suppliers.
 */
class SupplierReturnAction implements ActionListener {

	final MainAppFrame frame;

	SupplierReturnAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The main window opens the panel. This listener keeps nothing but the frame.
		frame.openSupplierReturnPanel();
	}
}
