package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Numeracja dokumentów": opens the document definitions of the product type.
 */
class DocumentNumberingAction implements ActionListener {

	final MainAppFrame frame;

	DocumentNumberingAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The main window opens the dialog; the action keeps no state of its own.
		frame.openDocumentDialog();
	}
}
