package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins detail rows to each row of a query: every detail cursor added (addDetail) is read once,
 * and each row gets, under the detail's name, the list of the detail rows whose key fields
 * (setOrderBy) hold the same values as the row's.
 */
public class EventResultMapper2 implements ResultHandler {

	/**
	 * The key fields are empty until setOrderBy is called, and with no key fields every detail row
	 * matches every row.
	 */
	private String[] keyFields = new String[0];
	private final Map<String, RecordCursor> cursors = new LinkedHashMap<String, RecordCursor>();
	private final Map<String, List<DataRecord>> details = new LinkedHashMap<String, List<DataRecord>>();

	public void setOrderBy(String[] keyFields) {
		this.keyFields = keyFields;
	}

	public void addDetail(String name, RecordCursor rows) {
		cursors.put(name, rows);
	}

	@Override
	public DataRecord handleRow(DataStruct row) throws DataException {
		for (Map.Entry<String, RecordCursor> detail : cursors.entrySet()) {
			// Each cursor is read to its end at the first row, and its rows are kept. Later rows
			// match against that list, because the cursor is not read again.
			if (!details.containsKey(detail.getKey())) {
				List<DataRecord> rows = new ArrayList<DataRecord>();
				while (detail.getValue().next()) {
					rows.add(detail.getValue().getRecord());
				}
				details.put(detail.getKey(), rows);
			}
			List<DataRecord> matching = new ArrayList<DataRecord>();
			for (DataRecord detailRow : details.get(detail.getKey())) {
				if (sameKey(row, detailRow)) {
					matching.add(detailRow);
				}
			}
			// This replaces any value the row already holds under the detail's name.
			row.put(detail.getKey(), DataConverter.toList(matching));
		}
		return row;
	}

	private boolean sameKey(DataRecord row, DataRecord detailRow) {
		for (String field : keyFields) {
			// Values are compared as text. Integer 5 and Long 5 both give "5", and null gives
			// "null".
			if (!String.valueOf(row.getValue(field)).equals(String.valueOf(detailRow.getValue(field)))) {
				return false;
			}
		}
		return true;
	}
}
