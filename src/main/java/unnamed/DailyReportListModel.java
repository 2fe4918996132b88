package unnamed;

/**
 * Rows of the daily report list screen.
 */
public class DailyReportListModel implements ListScreenModel {

	private final MainAppFrame owner;
	private final DailyReportDataSource source;

	public DailyReportListModel(MainAppFrame owner, DailyReportDataSource source) {
		this.owner = owner;
		this.source = source;
	}

	public DailyReportDataSource getSource() {
		return source;
	}
}
