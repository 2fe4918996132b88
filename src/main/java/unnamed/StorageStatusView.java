/*
 * Builds a two-column table model of the current schema's base tables and their row counts. It
 * first lists the table names from information_schema, then runs one count query per table on the
 * storage's connection.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * The local database as its maintenance pages show it: the status report lists each table of the
 * database with the count of its rows.
 */
public class StorageStatusView implements DatabaseView {

	private final MiniMarketStorage storage;

	public StorageStatusView(DocumentDao database, MiniMarketStorage storage, ConnectionControl config,
			ActivityLogger logger) {
		this.storage = storage;
	}

	@Override
	public TableModel getStatusReport(boolean pcm72DataFormat) throws DatabaseException {
		DefaultTableModel report = new DefaultTableModel(new Object[] { "Tabela", "Liczba rekordów" }, 0);
		try {
			ArrayList<String> tables = new ArrayList<String>();
			RecordCursor cursor = SqlQuery.query(storage.getConnection(), "SELECT table_name AS Name FROM information_schema.tables"
					+ " WHERE table_schema = current_schema() AND table_type = 'BASE TABLE' ORDER BY table_name",
					SqlQuery.newParams(), null, true);
			try {
				while (cursor.next()) {
					tables.add(cursor.getRecord().getString("Name"));
				}
			} finally {
				cursor.close();
			}
			// Counting starts only after the listing cursor is read in full and closed, so no
			// count query runs while it is still open.
			for (String table : tables) {
				// Inner double quotes are doubled so each name stays one quoted identifier, e.g.
				// a"b becomes "a""b".
				DataRecord count = SqlQuery.selectFirst(storage.getConnection(),
						"SELECT count(*) AS RowCount FROM \"" + table.replace("\"", "\"\"") + "\"", SqlQuery.newParams(), null, true);
				report.addRow(new Object[] { table, count.getInteger("RowCount") });
			}
			return report;
		} catch (DatabaseException2 | DataException ex) {
			// Both failure kinds surface as DatabaseException with a fixed message, and the
			// original exception is kept as the cause.
			throw new DatabaseException("Błąd odczytu stanu bazy danych", ex);
		}
	}
}
