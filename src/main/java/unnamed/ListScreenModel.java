package unnamed;

import java.util.List;

/**
 * Rows of one of the main window's list screens (shifts, payments, daily reports, orders), read
 * from its data source by the screen {@link AppScreens} creates. The screens only show their rows.
 */
public interface ListScreenModel extends RecordTable {

	/**
	 * Read-only by default, so the two write methods below reject every call, naming the screen by
	 * its title.
	 */
	@Override
	default boolean isEditable() {
		return false;
	}

	@Override
	default void saveRow(DataRecord row) throws Exception {
		throw new UnsupportedOperationException(getTitle());
	}

	@Override
	default void deleteRow(DataRecord row) throws Exception {
		throw new UnsupportedOperationException(getTitle());
	}

	/**
	 * The rows of the cursor, which is closed after.
	 */
	static List<DataRecord> rows(RecordCursor cursor) throws DataException {
		List<DataRecord> rows = new java.util.ArrayList<DataRecord>();
		// The finally closes the cursor even when reading a row throws.
		try {
			while (cursor.next()) {
				rows.add(cursor.getRecord());
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/**
	 * The records of the list.
	 */
	static List<DataRecord> rows(DataList list) {
		List<DataRecord> rows = new java.util.ArrayList<DataRecord>();
		for (int i = 0; i < list.size(); i++) {
			// Every element must be a DataRecord; anything else throws ClassCastException.
			rows.add((DataRecord) list.get(i));
		}
		return rows;
	}
}
