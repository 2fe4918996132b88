package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Parametry programu": opens the program configuration.
 */
class ProgramParamsAction implements ActionListener {

	final MainAppFrame frame;

	ProgramParamsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The whole action is handed to the frame; this listener keeps no state.
		frame.checkExchangeAndRefresh();
	}
}
