package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz obrazków". MainAppFrame has no method for this job, so the item does nothing.
 */
class PictureListAction implements ActionListener {

	final MainAppFrame frame;

	PictureListAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
