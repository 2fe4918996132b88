package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Informacja o programie": shows the program information.
 */
class AboutProgramAction implements ActionListener {

	final MainAppFrame frame;

	AboutProgramAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Swing delivers the action on the event thread; this only shows the information.
		frame.showSystemInfo();
	}
}
