package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Przesunięcie towarów przecenionych": opens the comment list of
 * marked-down goods transfers.
 */
class MarkedDownTransferAction implements ActionListener {

	final MainAppFrame frame;

	MarkedDownTransferAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Opens the panel whatever the event's source or command.
		frame.openMarkdownTransferPanel();
	}
}
