package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * Daily reports read from the database for their list.
 */
public class DailyReportDataSource {

	private final PosDatabase database;

	public DailyReportDataSource(PosDatabase database) {
		this.database = database;
	}

	public PosDatabase getDatabase() {
		return database;
	}

	/**
	 * The daily reports, newest first, as {@link ReportDatabase#readDailyReports()} reads them.
	 */
	public DataList readReports() throws DatabaseException {
		// The reports are read through the application's data context; the database field is only
		// handed out by getDatabase.
		return AppFlags.dataContext().getReportDatabase().readDailyReports();
	}
}
