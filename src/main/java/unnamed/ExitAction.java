package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Zakończ": ends the program after the usual questions.
 */
class ExitAction implements ActionListener {

	final MainAppFrame frame;

	ExitAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not read; every click calls exitProgram(false).
		frame.exitProgram(false);
	}
}
