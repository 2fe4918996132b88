package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.Permission;

/**
 * Menu item "Raport godzinowy": the sales of each hour over the receipts of a period, in the
 * report window ({@link PeriodReport}). MainAppFrame has no method for this job; it asks for the
 * sales report's permission.
 */
class HourlyReportAction implements ActionListener {

	final MainAppFrame frame;

	HourlyReportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The check uses the sales report's permission; when it is refused, nothing opens.
		if (frame.runOperationWithoutTitle(Permission.SALES_REPORT, " ")) {
			// getReports() runs now, when the item is chosen; hourlySales is called later by the
			// report window.
			PeriodReport.show(frame, MessagesBundle.getInstance().getString("TMainAppFrame.Raport_godzinowy"),
					AppFlags.getDatabase().getReports()::hourlySales);
		}
	}
}
