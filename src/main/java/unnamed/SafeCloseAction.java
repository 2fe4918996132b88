package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Zamknięcie sejfu": opens the comment list of safe closings.
 */
class SafeCloseAction implements ActionListener {

	final MainAppFrame frame;

	SafeCloseAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Called on the Swing event thread, as menu actions are, so the panel opens from there.
		frame.openSafeClosePanel();
	}
}
