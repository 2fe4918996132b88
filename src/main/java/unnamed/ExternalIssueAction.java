package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Wydanie zewnętrzne": opens the comment list of external issues.
 */
class ExternalIssueAction implements ActionListener {

	final MainAppFrame frame;

	ExternalIssueAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read; every click opens the same panel on the frame.
		frame.openExternalIssuePanel();
	}
}
