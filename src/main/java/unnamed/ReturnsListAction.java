package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Lista zwrotów do paragonów". MainAppFrame has no method for this job, so the item
 * does nothing.
 */
class ReturnsListAction implements ActionListener {

	final MainAppFrame frame;

	ReturnsListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
