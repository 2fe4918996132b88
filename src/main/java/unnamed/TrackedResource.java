package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The {@link DbConnection} handle that {@link SqlDatabase} keeps in its slots. It holds the stack
 * of the code that took it, so the pool can name the holders when it runs out of handles.
 */
class TrackedResource implements DbConnection {
	private final SqlDatabase database;
	private final String connectionLabel;
	/**
	 * The stack is taken when the handle is acquired, so a pool that runs out can name who holds
	 * each handle.
	 */
	private final StackTraceElement[] acquireStack;

	/**
	 * @param connectionLabel the pool's connection label, which the pool puts in its own log entries
	 */
	TrackedResource(SqlDatabase database, String connectionLabel, StackTraceElement[] acquireStack) {
		this.database = database;
		this.connectionLabel = connectionLabel;
		this.acquireStack = acquireStack;
	}

	StackTraceElement[] getAcquireStack() {
		return acquireStack;
	}

	@Override
	public void beginTransaction() throws TransactionException {
		database.beginTransaction();
	}

	@Override
	public void commit() {
		database.commitTransaction();
	}

	@Override
	public void rollback() {
		database.rollbackTransaction();
	}

	@Override
	public boolean isInTransaction() {
		return database.isInTransaction();
	}

	@Override
	public String getLabel() {
		return connectionLabel;
	}

	@Override
	public DbVendor getVendor() {
		return database.getDatabaseType();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return database.prepareStatement(sql);
	}

	@Override
	public void close() {
		database.releaseResource(this);
	}
}
