package unnamed;

import java.util.HashSet;

/**
 * A database connection shared through a pool of {@link DbConnection} handles. A handle is taken
 * with {@link #getConnection()} and given back with {@link DbConnection#close()}.
 */
public interface Database {

	/**
	 * Takes a free handle.
	 *
	 * @throws TransactionStateException every handle is held, or the connection is not open
	 */
	DbConnection getConnection() throws TransactionStateException;

	/**
	 * Closes the connection; a transaction still open is committed first.
	 */
	void close();

	/**
	 * The kind of database behind the connection.
	 */
	DbVendor getDatabaseType();

	/**
	 * The query that reads the id of the last inserted row, as a LastId column.
	 */
	String getLastIdQuery();

	/**
	 * Runs SQL that takes no parameters on a handle of its own.
	 *
	 * @return true when the statement gave a result set
	 */
	boolean execute(String sql) throws DatabaseException2;

	/**
	 * The text of every cell of the query's result.
	 */
	HashSet<String> queryStrings(String sql) throws DatabaseException2;

	/**
	 * Sets the application name put before log entries.
	 */
	void setLogName(String appName);

	/**
	 * Sets the JDBC isolation level of transactions opened by {@link DbConnection#beginTransaction()}.
	 */
	void setIsolationLevel(int isolationLevel);
}
