package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The backup and the cleaning of the program's database (PostgreSQL, as the settings' [Database]
 * section names it). The backup is written by PostgreSQL's pg_dump: as SQL, or compressed in its
 * custom format (read back by pg_restore). The cleaning deletes the documents and closed shifts
 * older than a day.
 */
final class DatabaseMaintenance {

	/**
	 * The statements of the cleaning, each deleting what is older than :UpTo.
	 */
	private static final String[] CLEAN = {
			"DELETE FROM OperatorShift WHERE ShiftStatus = 1 AND ShiftEndDate < :UpTo",
	};

	private DatabaseMaintenance() {
	}

	/**
	 * Writes the backup of the database to the file; progress and the end go to the monitor.
	 */
	static void backup(ConnectionControl settings, String file, boolean compress, ProgressMonitor monitor)
			throws DatabaseException {
		monitor.start();
		// When the [Database] section lacks a key, the defaults are host localhost, port 5432,
		// user pos and database pos. -Fc selects the custom format and -Fp plain SQL.
		ProcessBuilder dump = new ProcessBuilder("pg_dump", "-h", settings.getString("Database", "Host", "localhost"),
				"-p", String.valueOf(settings.getInt("Database", "Port", 5432)), "-U",
				settings.getString("Database", "User", "pos"), "-f", file, compress ? "-Fc" : "-Fp",
				settings.getString("Database", "Name", "pos"));
		// pg_dump reads the password from PGPASSWORD; it takes no password argument.
		dump.environment().put("PGPASSWORD", settings.getString("Database", "Password", ""));
		// Error text is merged into the output, so a single read drains the process and the text
		// can be reported on failure.
		dump.redirectErrorStream(true);
		try {
			Process process = dump.start();
			// The output is read fully before waitFor; otherwise a full pipe could block pg_dump.
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (process.waitFor() != 0) {
				monitor.failed(output);
				throw new DatabaseException("Błąd podczas tworzenia kopii zapasowej bazy danych: " + output);
			}
			monitor.finish();
		} catch (IOException ex) {
			monitor.failed(ex.getMessage());
			throw new DatabaseException("Błąd podczas tworzenia kopii zapasowej bazy danych", ex);
		} catch (InterruptedException ex) {
			// The interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
			monitor.failed(ex.getMessage());
			throw new DatabaseException("Przerwano tworzenie kopii zapasowej bazy danych", ex);
		}
	}

	/**
	 * Deletes the data older than the day in one transaction, reporting each step on the monitor,
	 * which it does not finish.
	 */
	static void clean(DbConnection connection, DateFormatter upTo, ProgressMonitor monitor) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		// The one :UpTo parameter is shared by every statement.
		params.add(SqlQuery.param("UpTo", upTo));
		try {
			connection.beginTransaction();
			for (int i = 0; i < CLEAN.length; i++) {
				monitor.setStatus(CLEAN[i]);
				SqlQuery.execute(connection, CLEAN[i], params, "", false);
				// With one statement the progress goes straight to 100; four statements would give
				// 25, 50, 75 and 100.
				monitor.setProgress(ProgressKind.PERCENT, (i + 1) * 100 / CLEAN.length);
			}
			connection.commit();
		} catch (DatabaseException2 | TransactionException ex) {
			connection.rollback();
			throw new DatabaseException("Błąd podczas czyszczenia bazy danych", ex);
		} finally {
			// The connection is closed here on success and failure alike.
			connection.close();
		}
	}
}
