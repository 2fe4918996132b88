package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.zip.DataFormatException;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.IconSet;

/**
 * A report over a period that the main window has no method for (the hourly report, the monitoring
 * events): the period is asked for as the sales report asks it (today by default; no report when
 * either date is left empty, the end minute taken whole), and the rows the report reads for it are
 * shown in the report window with the period as its options.
 */
final class PeriodReport {

	/** Reads the rows of the report for the period. */
	interface Rows {

		RecordCursor read(DateFormatter from, DateFormatter to) throws ParameterWriteException;
	}

	private PeriodReport() {
	}

	static void show(MainAppFrame frame, String title, Rows report) {
		try {
			DateFormatter firstDate = Clock.startOfDay(Clock.now());
			// The end is a copy, so setting its time leaves the start at midnight.
			DateFormatter lastDate = firstDate.copy();
			// The default period is today, from 00:00:00 to 23:59:59.
			lastDate.setTime(23, 59, 59);
			ArrayList<ReportParameter> params = new ArrayList<ReportParameter>();
			params.add(new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Data_poczatkowa"), ParameterKind.DATE_TIME, 0, 0));
			params.get(0).setDate(firstDate);
			params.add(new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Data_koncowa"), ParameterKind.DATE_TIME, 0, 1));
			params.get(1).setDate(lastDate);
			ReportParamsDialog dialog = new ReportParamsDialog(frame, params, title, true, AppSettings.getConfig().isTouchMode(),
					IconSet.REPORT, IconSet.OK, IconSet.CANCEL, IconSet.KEYBOARD, IconSet.CLEAR, IconSet.UP, IconSet.DOWN);
			frame.showWindow(dialog, true);
			// Cancel or an empty date shows nothing.
			if (!dialog.isConfirmed() || params.get(0).getValue() == null || params.get(1).getValue() == null) {
				return;
			}
			DateFormatter toDate = params.get(1).getDate();
			// An end with no seconds covers its whole minute: 12:30:00.000 plus 59,999 ms becomes
			// 12:30:59.999. The default 23:59:59 is left as it is.
			if (toDate.getSecond() == 0 && toDate.getMillisecond() == 0) {
				toDate = Clock.of(toDate.toDate().getTime() + 1000 * 59 + 999);
			}
			ReportOption[] options = new ReportOption[2];
			for (int i = 0; i < options.length; i++) {
				// The options show the dates as the dialog gave them, not the widened end.
				options[i] = ReportOptionFactory.textOption(params.get(i).getLabel(), params.get(i).getValue());
			}
			RecordCursor rows = report.read(params.get(0).getDate(), toDate);
			frame.showWindow(AppSettings.getWindowFactory().createReportWindow(frame, rows, title, true, options), true);
		} catch (ParameterWriteException | DataException | DataFormatException ex) {
			AppFlags.getLogger().log(Level.SEVERE, title, ex);
			frame.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
		}
	}
}
