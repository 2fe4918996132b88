package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Paragony": opens the comment list of receipts.
 */
class ReceiptsAction implements ActionListener {

	final MainAppFrame frame;

	ReceiptsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This listener only forwards the click; the frame opens the receipts' list.
		frame.openReceiptPanel();
	}
}
