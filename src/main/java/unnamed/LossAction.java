package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Listy komentarzy › Strata": opens the comment list of losses.
 */
class LossAction implements ActionListener {

	final MainAppFrame frame;

	LossAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The loss comment list is opened through the frame's waste panel.
		frame.openWastePanel();
	}
}
