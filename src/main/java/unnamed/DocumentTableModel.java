/*
 * Copies every row of a record cursor into a DefaultTableModel and always closes the cursor at the
 * end. The column names come from the keys of the first row, and each later row is read by those
 * same names.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a document query as a table: one column per field of the first row.
 */
final class DocumentTableModel {

	private DocumentTableModel() {
	}

	static DefaultTableModel of(RecordCursor cursor) {
		DefaultTableModel model = new DefaultTableModel();
		// A null cursor gives an empty model with no columns.
		if (cursor == null) {
			return model;
		}
		try {
			ArrayList<String> columns = null;
			while (cursor.next()) {
				DataRecord row = cursor.getRecord();
				// Columns are fixed by the first row, so keys that appear only in later rows are
				// dropped.
				if (columns == null) {
					columns = new ArrayList<String>(row.values.keySet());
					for (String column : columns) {
						model.addColumn(column);
					}
				}
				Object[] values = new Object[columns.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = row.getValue(columns.get(i));
				}
				model.addRow(values);
			}
		} catch (DataException ex) {
			AppContext.getLogger().log(java.util.logging.Level.SEVERE, "Błąd odczytu listy dokumentów", ex);
		} finally {
			cursor.close();
		}
		return model;
	}
}
