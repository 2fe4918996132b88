/*
 * Lists the saved daily reports for the list screen: each readRows call fetches them afresh
 * through the data source and turns them into rows, shown under fixed field-name columns.
 */
package unnamed;

import java.util.List;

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

	@Override
	public String getTitle() {
		return "Raporty dobowe";
	}

	@Override
	public String[] getColumns() {
		// Each name picks a field of the report rows, matched ignoring case.
		return new String[] {"ReportDate", "FiscalReportNumber", "ReceiptCount", "Name", "BruttoValue", "VatValue"};
	}

	@Override
	public List<DataRecord> readRows() throws Exception {
		// Rows come newest first, in the data source's order.
		return ListScreenModel.rows(source.readReports());
	}
}
