package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Wydanie z sejfu": opens the comment list of safe issues.
 */
class SafeIssueAction implements ActionListener {

	final MainAppFrame frame;

	SafeIssueAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The issue item ("Wydanie") calls the release panel's opener; the two names differ.
		frame.openSafeReleasePanel();
	}
}
