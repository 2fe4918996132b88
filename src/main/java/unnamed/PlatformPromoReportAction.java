package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Raport użyć promocji M/platform": shows the M/platform promotion usage report.
 */
class PlatformPromoReportAction implements ActionListener {

	final MainAppFrame frame;

	PlatformPromoReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This only delegates to the frame; the event is not read.
		frame.printPromoPlatformReport();
	}
}
