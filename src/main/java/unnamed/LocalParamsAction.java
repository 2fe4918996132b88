package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lokalne parametry programu": opens the local configuration panel.
 */
class LocalParamsAction implements ActionListener {

	final MainAppFrame frame;

	LocalParamsAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame opens and fills the panel; this action keeps no state.
		frame.showConfigPanel();
	}
}
