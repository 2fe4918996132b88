package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handler of the window's close button: ends the program. A frame created with forceClose ends it
 * without the questions the menu item "Zakończ" asks.
 */
class FrameClosingAction implements ActionListener {

	final MainAppFrame frame;

	FrameClosingAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// forceClose is read at every click, so its current value decides whether the questions
		// are skipped.
		frame.exitProgram(MainAppFrame.forceClose);
	}
}
