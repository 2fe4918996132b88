package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Wydanie wewnętrzne": opens the comment list of internal issues.
 */
class InternalIssueAction implements ActionListener {

	final MainAppFrame frame;

	InternalIssueAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs on the event dispatch thread; the item keeps no state of its own.
		frame.openInternalIssuePanel();
	}
}
