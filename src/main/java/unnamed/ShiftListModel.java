/*
 * Supplies the shift list screen's title, its three column names and its rows. The rows are read
 * again from the shift data source on each readRows call.
 */
package unnamed;

import java.util.List;

/**
 * Rows of the shift list screen.
 */
public class ShiftListModel implements ListScreenModel {

	private final MainAppFrame owner;
	private final ShiftDataSource source;

	public ShiftListModel(MainAppFrame owner, ShiftDataSource source) {
		this.owner = owner;
		this.source = source;
	}

	public ShiftDataSource getSource() {
		return source;
	}

	@Override
	public String getTitle() {
		return "Zmiany kasjer\u00f3w";
	}

	@Override
	public String[] getColumns() {
		return new String[] {"ShiftStartDate", "ShiftEndDate", "OperatorName"};
	}

	@Override
	public List<DataRecord> readRows() throws Exception {
		// ListScreenModel.rows turns the source's DataList into the row list; any exception from
		// the read passes through.
		return ListScreenModel.rows(source.readShifts());
	}
}
