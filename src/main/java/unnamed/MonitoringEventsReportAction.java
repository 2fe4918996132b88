package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Wykaz zdarzeń monitoringu". MainAppFrame has no method for this job, so the item does
 * nothing.
 */
class MonitoringEventsReportAction implements ActionListener {

	final MainAppFrame frame;

	MonitoringEventsReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
