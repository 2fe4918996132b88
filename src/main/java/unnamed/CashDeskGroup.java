package unnamed;

import java.util.ArrayList;

/**
 * A group of cash desks (stations) of the shop, kept as its row of table CashDeskGroup
 * (CashDeskGroupId, Name, IsActive).
 */
public class CashDeskGroup extends StoredRecord {

	public CashDeskGroup(DataRecord record) {
		// CashDeskGroupId is the key column of the row.
		super("CashDeskGroupId", record);
	}

	/**
	 * The groups of the cursor's rows; the cursor is closed.
	 */
	static ArrayList<CashDeskGroup> fromRecords(RecordCursor rows) throws DataException {
		// The cursor is closed on every exit. When a row fails, the exception propagates and no
		// partial list is returned.
		try {
			ArrayList<CashDeskGroup> groups = new ArrayList<CashDeskGroup>();
			while (rows.next()) {
				groups.add(new CashDeskGroup(rows.getRecord()));
			}
			return groups;
		} finally {
			rows.close();
		}
	}
}
