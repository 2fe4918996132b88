package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Ustaw czas ostatniego importu". MainAppFrame has no method for this job, so the item
 * does nothing.
 */
class SetLastImportTimeAction implements ActionListener {

	final MainAppFrame frame;

	SetLastImportTimeAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
