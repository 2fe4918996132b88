package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Menu item "Wykaz zdarzeń monitoringu": the cashier events the program has recorded in a period
 * (shift opened, continued and closed, drawer opened, deposit and payout, logout; table
 * MonitoringEvent, written by the cashier-event log), in the report window ({@link PeriodReport}).
 * MainAppFrame has no method for this job.
 */
class MonitoringEventsReportAction implements ActionListener {

	final MainAppFrame frame;

	MonitoringEventsReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The reports object is fetched when this reference is made, but monitoringEvents runs
		// only when PeriodReport calls it.
		PeriodReport.show(frame, MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_zdarzen_monitoringu"),
				AppFlags.getDatabase().getReports()::monitoringEvents);
	}
}
