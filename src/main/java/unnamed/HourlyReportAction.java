package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Raport godzinowy". MainAppFrame has no method for this job, so the item does nothing.
 */
class HourlyReportAction implements ActionListener {

	final MainAppFrame frame;

	HourlyReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
