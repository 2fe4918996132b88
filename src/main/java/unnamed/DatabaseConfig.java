package unnamed;

/**
 * The settings of one database the local mini-market storage uses (the main, the backup or the
 * import/export one); opens connections to it. The start makes them from the settings file.
 */
public interface DatabaseConfig {

	/**
	 * A new connection to the database; the caller closes it.
	 */
	DbConnection openConnection() throws DatabaseException;
}
