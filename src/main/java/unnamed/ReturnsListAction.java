package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lista zwrotów do paragonów": the list of the documents in the list window.
 */
class ReturnsListAction implements ActionListener {

	final MainAppFrame frame;

	ReturnsListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Opens the receipt document table in its refunds kind over the main window.
		ReceiptDocumentTable.open(frame, ReceiptDocumentTable.Kind.REFUNDS);
	}
}
