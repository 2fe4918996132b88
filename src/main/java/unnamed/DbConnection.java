package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A handle on a pooled database connection ({@link Database#getConnection()}). SQL is run on it
 * through {@link SqlQuery} and {@link SqlUtil}. The handles of one pool share one connection, and
 * so one transaction. {@link #close()} gives the handle back to the pool.
 */
public interface DbConnection {

	/**
	 * Opens a transaction on the connection; on PostgreSQL one already open is kept.
	 *
	 * @throws TransactionException the transaction cannot be started
	 */
	void beginTransaction() throws TransactionException;

	/**
	 * Commits the open transaction and returns the connection to autocommit. Failures are printed,
	 * not thrown.
	 */
	void commit();

	/**
	 * Rolls back the open transaction and returns the connection to autocommit. Failures are
	 * printed, not thrown.
	 */
	void rollback();

	/**
	 * All handles of one pool share one connection, so this also shows a transaction begun through
	 * another handle.
	 */
	boolean isInTransaction();

	/**
	 * Picks the SQL dialect, for example how the last inserted id is read.
	 */
	DbVendor getVendor();

	/**
	 * The label of the connection the handle is on, as the pool names it in its log.
	 */
	String getLabel();

	/**
	 * A statement for the SQL on the connection, with ? placeholders.
	 */
	PreparedStatement prepareStatement(String sql) throws SQLException;

	/**
	 * Gives the handle back to the pool; the connection stays open.
	 */
	void close();
}
