package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A database of the station as a section of the settings file names it (Host, Port, Name, User,
 * Password of a PostgreSQL database). A section without a Host is the program's own database:
 * its connections are handles of that database. Another database is opened on the first
 * connection asked for and stays open.
 */
public class SectionDatabaseConfig implements DatabaseConfig {

	/** The number of handles of one database connection. */
	private static final int HANDLES = 20;

	private final ConnectionControl settings;
	private final String section;
	private final ActivityLogger logger;
	private Database database;

	/**
	 * @param mainDatabase the program's own database, used when the section names none
	 */
	public SectionDatabaseConfig(ConnectionControl settings, String section, ActivityLogger logger, Database mainDatabase) {
		this.settings = settings;
		this.section = section;
		this.logger = logger;
		// An empty or missing Host means the shared main database. Otherwise database stays null
		// until the first openConnection opens it.
		this.database = settings.getString(section, "Host", "").isEmpty() ? mainDatabase : null;
	}

	@Override
	public synchronized DbConnection openConnection() throws DatabaseException {
		try {
			// When opening fails, database stays null and the next call tries again.
			if (database == null) {
				database = open(settings, section, logger);
			}
			return database.getConnection();
		} catch (SQLException | TransactionStateException ex) {
			// The section name in the message tells which of the station's databases failed.
			throw new DatabaseException("Błąd połączenia z bazą danych [" + section + "]", ex);
		}
	}

	/**
	 * Opens the database the section names; its transactions are read committed.
	 */
	public static SqlDatabase open(ConnectionControl settings, String section, ActivityLogger logger) throws SQLException {
		Connection jdbc = DriverManager.getConnection(
				"jdbc:postgresql://" + settings.getString(section, "Host", "localhost") + ":"
						+ settings.getInt(section, "Port", 5432) + "/" + settings.getString(section, "Name", "pos"),
				settings.getString(section, "User", "pos"), settings.getString(section, "Password", ""));
		return new SqlDatabase(jdbc, HANDLES, section, Connection.TRANSACTION_READ_COMMITTED, logger, true);
	}
}
