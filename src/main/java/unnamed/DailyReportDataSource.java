package unnamed;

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
}
