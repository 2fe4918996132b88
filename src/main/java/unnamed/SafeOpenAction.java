package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Otwarcie sejfu": opens the comment list of safe openings.
 */
class SafeOpenAction implements ActionListener {

	final MainAppFrame frame;

	SafeOpenAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Called on the Swing event thread, as menu actions are, so the panel opens from there.
		frame.openSafeOpenPanel();
	}
}
