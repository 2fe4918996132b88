package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Reklamacja": opens the comment list of complaints.
 */
class ComplaintAction implements ActionListener {

	final MainAppFrame frame;

	ComplaintAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The comment list of complaints opens through the frame's reclamation panel.
		frame.openReclamationPanel();
	}
}
