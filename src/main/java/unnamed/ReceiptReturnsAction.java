package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Zwroty do paragonu": opens the comment list of receipt returns.
 */
class ReceiptReturnsAction implements ActionListener {

	final MainAppFrame frame;

	ReceiptReturnsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This listener only forwards the click; the frame opens the list.
		frame.openReceiptRefundPanel();
	}
}
