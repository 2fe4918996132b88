/*
 * Wraps one JDBC connection and hands out a fixed number of tracked handles to it: each slot in
 * resources is either null, meaning free, or a TrackedResource recording the stack of the thread
 * that took it. The constructor works out the vendor from the product name, the SQL Server major
 * version and, when logging is on, the server process id, which is added to connectionLabel.
 * Transactions are started by beginTransaction or beginTransactionShort, which retry
 * tryBeginTransaction. They are ended by commitTransaction or rollbackTransaction, which restore
 * autocommit and the default isolation. Most methods that touch the connection are synchronized on
 * this object and fail once close has set connection to null.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.logging.Level;

public class SqlDatabase implements Database {
	private Connection				connection			= null;
	
	private DbVendor databaseType;
	private SqlServerVersion version;
	
	/**
	 * Fixed-size pool of handle slots; null marks a free slot and slots are matched by identity.
	 */
	private TrackedResource[]        resources          = null;
	/**
	 * Set only when the pool first runs dry, so the holder dump in logLeakedResources is written
	 * at most once.
	 */
	private boolean					closed				= false;
	/**
	 * Kept apart from the autocommit flag; only the PostgreSQL branch of tryBeginTransaction reads
	 * it, and commit and rollback reset it in their finally blocks.
	 */
	private int       transactionOpen = 0; // 1 - transakcja otwarta, 0 - brak otwartej transakcji
	/**
	 * Attempts are numbered from 1 and the fifth failure throws, so beginTransaction sleeps at
	 * most four times retryDelay, about 80 ms, before giving up.
	 */
	private int             maxStartAttempts   = 5;     // maksymalna ilosc prob otwarcia transakcji przed rzuceniem wyjatku
	private int             retryDelay         = 20;    // opoznienie miedzy krokami petli otwierania transackji (w ms)
	private int 		defaultIsolation = 2; // Connection.TRANSACTION_READ_COMMITTED
	// domyslny tryb dla transakcji
	private String          connectionLabel    = "";
	private ActivityLogger  logger             = null;          // obiekt obslugi komunikatow
	/**
	 * 8 is the JDBC value of TRANSACTION_SERIALIZABLE; the constructor overwrites it with its
	 * argument.
	 */
	private int             isolationLevel         = 8;             // poziom izolacji transakcji otwieranej przez beginTransaction
	/**
	 * -1 means no handle has been taken yet; afterwards it holds the lowest free-slot count seen
	 * by getConnection.
	 */
	private int             minFreeResources   = -1;
	private Integer			sqlProcessId = null;
	private boolean   logEnabled = true;
	
	private String logName = ""; // Nazwa aplikacji (używana w komunikatach logowania)

	
	/**
	 * Zwraca obiekt DbConnection oznaczający połączenie do bazy danych
	 *
	 * @return obiekt DbConnection do obsługi połączenia
	 * @throws TransactionStateException nie jest możliwe zarezerwowanie połączenia
	 */
	@Override
	public synchronized DbConnection getConnection() throws TransactionStateException {
		int index;
		
		if (connection == null) {
			if (logger != null) {
				logger.log(Level.FINE, getLogName() + connectionLabel + " DbResources pool error, connection not initialized ");
			}
			throw new TransactionStateException();
		}
		
		// Searching for null finds the first free slot; -1 means every slot is held, which dumps
		// the holders' stacks once and fails.
		if ((index = indexOfResource((DbConnection) null)) == -1) {
			logLeakedResources();
			throw new TransactionStateException();
		}
		
		// The stack captured here is what logLeakedResources prints if the pool later runs out.
		resources[index] = new TrackedResource(this, connectionLabel, Thread.currentThread().getStackTrace());
		
		int free = countFreeResources();
		
		// Example with 10 slots and a previous minimum of 6: a take that leaves 5 free lowers the
		// minimum to 5 and logs it, because 5 <= 10 / 2; a take that leaves 7 free changes
		// nothing.
		if (minFreeResources == -1 || free < minFreeResources) {
			if (logger != null && free < minFreeResources && free <= resources.length / 2) {
				logger.log(Level.FINE, getLogName() + connectionLabel + " New minimal DbResources count reached: " + free);
			}
			
			minFreeResources = free;
		}
		return resources[index];
	}
	
	private void logLeakedResources() {
		int count = 0;
		
		if (closed) {
			return;
		}
		
		if (logger != null) {
			logger.log(Level.FINE, getLogName() + connectionLabel + " DbResources pool is empty ");
		}
		// Walks from the last slot down and stops after the 51st held slot, which keeps the dump
		// bounded for a large pool.
		for (int iter = resources.length - 1; iter >= 0; iter--) {
			if (resources[iter] != null) {
				if (logger != null) {
					String s = "Resource: " + iter;
					for (int iCalls = 0; iCalls < resources[iter].getAcquireStack().length; iCalls++) {
						s += "\n       class=" + resources[iter].getAcquireStack()[iCalls].getClassName() + ", method=" + resources[iter].getAcquireStack()[iCalls].getMethodName() + ", line=" + resources[iter].getAcquireStack()[iCalls].getLineNumber();
					}
					logger.log(Level.SEVERE, getLogName() + s);
				}
				count++;
			}
			if (count > 50) {
				break;
			}
		}
		// Set even without a logger, so later empty-pool failures skip the dump.
		closed = true;
	}
	
	@Override
	public synchronized void close() {
		try {
			// Work pending in a manual-commit transaction is committed, not rolled back, before
			// the connection closes.
			if (connection != null && connection.getAutoCommit() == false) {        // zatwierdz jesli wykonywana transakcja
				connection.commit();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Throwable e) {
			if (logger != null) {        // zablokuj wyjatki
				// A blank log name falls back to connectionLabel so the message still identifies
				// the connection.
				String connectionLabelOut = getLogName().trim();
				if (connectionLabelOut.length() == 0) {
					connectionLabelOut = connectionLabel;
				}
				logger.log(Level.SEVERE, connectionLabelOut + " Blad podczas zamykania połaczenia bazodanowego", e);
			}
		}
		// Cleared even when closing threw, so every later call that checks for null treats the
		// connection as closed.
		connection = null;
		if (logger != null && logEnabled) {
			String connectionLabelOut = getLogName().trim();
			if (connectionLabelOut.length() == 0) {
				connectionLabelOut = connectionLabel;
			}
			logger.log(Level.INFO, connectionLabelOut + " Zamkniecie połaczenia bazodanowego");
		}
	}
	
	@Override
	public DbVendor getDatabaseType() {
		return databaseType;
	}
	
	/**
	 * Funkcja pobierająca zapytanie SQL do pobrania ID ostatnio wstawionego rekordu
	 *
	 * @return zapytanie SQL
	 */
	@Override
	public String getLastIdQuery() {
		switch (getDatabaseType()) {
		  case POSTGRESQL:
			  return new String("Select lastval() as LastId");
		  case SYBASE:
		  case MS_SQL_SERVER:
			  return new String("Select @@IDENTITY as LastId");
		  case MYSQL:
			  return new String("Select LAST_INSERT_ID() as LastId");
		  default:
			  // Unlisted vendors get the same @@IDENTITY query as Sybase and SQL Server.
			  return new String("Select @@IDENTITY as LastId");
		}
	}
	
	private int indexOfResource(DbConnection res) {
		for (int iter = 0; iter < resources.length; iter++) {
			if (resources[iter] == res) {
				return iter;
			}
		}
		return -1;
	}
	
	private int countFreeResources() {
		int count = 0;
		
		for (int iter = 0; iter < resources.length; iter++) {
			if (resources[iter] == null) {
				count++;
			}
		}
		return count;
	}
	
	void beginTransaction() throws TransactionException {
		// Loops until tryBeginTransaction succeeds; on the attempt numbered maxStartAttempts it
		// throws rather than returning false, so the loop ends after at most that many tries.
		for (int iStart = 1; ; iStart++) {
			if (tryBeginTransaction(iStart, isolationLevel) == true) {
				return;
			}
			try {
				Thread.sleep(retryDelay);
			} catch (InterruptedException ex) {}
		}
	}
	
	void beginTransactionShort() throws TransactionException {
		for (int iStart = 1; ; iStart++) {
			// Same retry loop, but it always uses isolation 2, the JDBC READ_COMMITTED value,
			// instead of the configured isolationLevel.
			if (tryBeginTransaction(iStart, 2) == true) {
				return;
			}
			try {
				Thread.sleep(retryDelay);
			} catch (InterruptedException ex) {}
		}
	}
	
	synchronized boolean tryBeginTransaction(int curIteration, int isolationLevel) throws TransactionException {
		if (connection == null) {
			throw new TransactionException("Obiekt połączenia jest już zamknięty");
		}
		try {
			if (databaseType == DbVendor.POSTGRESQL) {
				// On PostgreSQL a second start while transactionOpen is set is logged and reported
				// as success without touching the connection; other vendors just apply the
				// settings again.
				if (transactionOpen != 0) {
					if (logger != null) {
						logger.log(Level.SEVERE, getLogName() +
								" Proba otwarcia ponownie transakcji [locTransakcji]=" + transactionOpen + " czas=" + Clock.now().format("yyyy-MM-dd HH:mm:ss-SS"));
					}
					return true;
				}
				// Isolation is changed while autocommit is still on, that is, before the new
				// transaction begins.
				setIsolation(isolationLevel);
				connection.setAutoCommit(false);
			} else {
				setIsolation(isolationLevel);
				connection.setAutoCommit(false);
			}
			transactionOpen = 1;
			
			return true;
		} catch (SQLException ex) {
			if (logger != null) {
				logger.log(Level.SEVERE, getLogName() + connectionLabel + "Start licznik = " + curIteration + "[locTransakcji]=" + transactionOpen + " czas=" + Clock.now().format("yyyy-MM-dd HH:mm:ss-SS"));
			}
			// Earlier attempts return false so the caller sleeps and retries; the attempt whose
			// number equals maxStartAttempts throws with the last SQLException as cause.
			if (curIteration == this.maxStartAttempts) {
				throw new TransactionException("[TSqlDatabase:startTransaction]" + connectionLabel + "Nie można rozpocząć transakcji bazodanowej[" + transactionOpen + "]", ex);
			}
			return false;
		}
		
	}
	
	private void setIsolation(int isolationLevel) throws SQLException {
		if (connection == null) {
			throw new SQLException("Obiekt połączenia jest już zamknięty");
		}
		// Skips the driver call when the level already matches.
		if (connection.getTransactionIsolation() != isolationLevel) {
			connection.setTransactionIsolation(isolationLevel);
		}
	}
	
	synchronized void rollbackTransaction() {
		try {
			if (connection == null) {
				throw new SQLException("Obiekt połączenia jest już zamknięty");
			}
			connection.rollback();
			if (databaseType == DbVendor.POSTGRESQL) {
				setIsolation(defaultIsolation);
				connection.setAutoCommit(true);
			} else {
				setIsolation(defaultIsolation);
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no signal, unlike commitTransaction.
			e.printStackTrace();
		} finally {
			// Cleared even on failure, so a later PostgreSQL start is not treated as a second
			// start of an open transaction.
			transactionOpen = 0;
		}
	}
	
	synchronized void commitTransaction() {
		try {
			if (connection == null) {
				throw new SQLException("Obiekt połączenia jest już zamknięty");
			}
			// Unlike rollback, commit errors are printed and rethrown unchecked, so callers can
			// tell whether the commit succeeded.
			connection.commit();
			if (databaseType == DbVendor.POSTGRESQL) {
				setIsolation(defaultIsolation);
				connection.setAutoCommit(true);
			} else {
				setIsolation(defaultIsolation);
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Nie można zatwierdzić transakcji bazodanowej", e);
		} finally {
			// Reset even when the commit throws, in the same way as rollbackTransaction.
			transactionOpen = 0;
		}
	}
	
	synchronized void releaseResource(DbConnection res) {
		int index;
		
		// Matched by identity; a handle that is not in the pool, or was already released, is
		// ignored.
		if ((index = indexOfResource(res)) != -1) {
			resources[index] = null;
		}
	}
	
	synchronized boolean isInTransaction() {
		try {
			// Reads the driver's autocommit flag rather than transactionOpen; a closed connection
			// or a failed check both give false.
			return (connection == null || connection.getAutoCommit() == true) ? false : true;
		} catch (SQLException ex) {
			return false;
		}
	}
	
	synchronized PreparedStatement prepareStatement(String sql) throws SQLException {
		if (connection == null) {
			throw new SQLException("Obiekt połączenia jest już zamknięty");
		}
		// Statements come straight from the shared connection, so they run inside whatever
		// transaction is open on it.
		return connection.prepareStatement(sql);
	}
	
	synchronized Statement createStatement() throws SQLException {
		if (connection == null) {
			throw new SQLException("Obiekt połączenia jest już zamknięty");
		}
		return connection.createStatement();
	}
	
	/**
	 * Funkcja wykonująca zapytania nie zwracające żadnych wartości
	 *
	 * @param sql Zapytanie SQL
	 * @throws DatabaseException2
	 */
	@Override
	public boolean execute(String sql)
			throws DatabaseException2 {
		DbConnection conn = null;
		try {
			int affectedRecords = 0;
			// An exhausted or closed pool surfaces here as TransactionStateException and is
			// rethrown as DatabaseException2.
			conn = getConnection();
			return SqlQuery.execute(sql, conn, false);
		} catch (TransactionStateException ex) {
			throw new DatabaseException2(ex.getMessage(), ex);
		} finally {
			// In finally, so the handle is closed whether the statement succeeded or failed.
			if (conn != null) {
				conn.close();
			}
		}
	}
	
	/**
	 * Funkcja wykonująca zapytanie jednokolumnowe ze zwracaniem rezultatu w formie kolekcji
	 *
	 * @param sql Zapytanie SQL
	 * @throws DatabaseException2
	 * @return HashSet to jest kolekcja dla każdej komórki ze zwrotnym zapytania SQL
	 */
	@Override
	public HashSet<String> queryStrings(String sql) throws DatabaseException2  {
		DbConnection conn = null;
		try {
			conn = getConnection();
			return SqlQuery.queryStrings(conn, sql, false);
		} catch (Throwable ex) {
			throw new DatabaseException2(ex.getMessage(), ex);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		
	}
	
	/**
	 * Zmienia nazwę aplikacji widoczna w komunikatach logowania
	 *
	 * @param appName
	 */
	@Override
	public void setLogName(String appName) {
		this.logName = appName;
	}
	
	/**
	 * Pobiera nazwę aplikacji widoczna w komunikatach logowania
	 */
	private String getLogName(){
		return logName;
	}


	//==================================================================================================================
	
	public SqlDatabase(Connection jdbcConnection, int maxObjects, String connectionLabel, int isolationLevel, ActivityLogger activityLogger, boolean logEnabled) throws SQLException {
		this.logger = activityLogger; // ustaw obiekt obslugi komunikatow
		this.connection = jdbcConnection;
		// maxObjects fixes the pool size; with zero slots every getConnection call fails.
		this.resources = new TrackedResource[maxObjects];
		for (int iObj = 0; iObj < maxObjects; iObj++) {
			this.resources[iObj] = null;
		}
		String dbName = this.connection.getMetaData().getDatabaseProductName();
		// The vendor comes from a case-insensitive prefix of the product name; MariaDB maps to
		// MYSQL and any unmatched name to SYBASE.
		if(dbName.toLowerCase().startsWith("PostgreSQL".toLowerCase())){
			databaseType = DbVendor.POSTGRESQL;
		} else if(dbName.toLowerCase().startsWith("Microsoft".toLowerCase())){
			databaseType = DbVendor.MS_SQL_SERVER;
		} else if(dbName.toLowerCase().startsWith("mysql")){
			databaseType = DbVendor.MYSQL;
		} else if(dbName.toLowerCase().startsWith("mariadb")){
			databaseType = DbVendor.MYSQL;
		} else {
			databaseType = DbVendor.SYBASE;
		}
		
		version = SqlServerVersion.UNKNOW_VERSION;
		// Only SQL Server is probed; major versions 10, 9 and 8 map to constants and any other
		// stays UNKNOW_VERSION.
		if (databaseType == DbVendor.MS_SQL_SERVER) {
			try {
				switch (this.connection.getMetaData().getDatabaseMajorVersion()) {
				case 10:
					version = SqlServerVersion.MS_2010;
					break;
				case 9:
					version = SqlServerVersion.MS_2005;
					break;
				case 8:
					version = SqlServerVersion.MS_2000;
					break;
				}
			} catch (UnsupportedOperationException ioe) {
				ioe.printStackTrace();
			}
		}
		
		this.logEnabled = logEnabled;
		
		if(logEnabled) {
			String sqlId = "";
			switch (databaseType) {
			case POSTGRESQL:
				sqlId = "SELECT pg_backend_pid() As Id";
				break;
			case MS_SQL_SERVER:
				sqlId = "SELECT @@SPID";
				break;
			case MYSQL:
				sqlId = "SELECT CONNECTION_ID() As Id";
				break;
			}
			// SYBASE has no process-id query, so sqlId stays empty and the lookup is skipped.
			if(!sqlId.isEmpty()){
				ResultSet rsId = null;
				try {
					rsId = createStatement().executeQuery(sqlId);
					if (rsId != null && rsId.next()) {
						Object obj = rsId.getObject(1);
						if (obj != null) {
							sqlProcessId = DataConverter.toInteger(obj);
						}
					}
				} catch (Throwable th) {
					// A failed lookup aborts construction with an SQLException.
					throw new SQLException("Blad odczytu Sql Process Id: " + th.getMessage(), th);
				} finally {
					if (rsId != null) {
						rsId.close();
					}
				}
			}
			if(sqlProcessId != null) {
				String label = connectionLabel;
				// A bracketed label keeps its bracket last: "[app]" with id 57 becomes "[app
				// SqlProcessId=57]", while "app" becomes "app SqlProcessId=57".
				if(connectionLabel.endsWith("]")) {
					label = connectionLabel.substring(0, connectionLabel.length()-1) + " SqlProcessId=" + sqlProcessId.toString() + "]";
				} else {
					label = connectionLabel +" SqlProcessId=" + sqlProcessId.toString();
				}
				// This assigns the constructor parameter, which shadows the field; the field only
				// receives the value at the end of the constructor.
				connectionLabel = label;
				if (logger != null) {
					logger.log(Level.INFO, "TSqlDatabase " + databaseType.toString() + " connection SqlProcessId=" + sqlProcessId);
				}
			}
		}

		this.connectionLabel = new String(connectionLabel);
		this.isolationLevel = isolationLevel;
	}
	
	/**
	 * Ustala poziom izolacji transakcji rozpoczynanej przez beginTransaction
	 * Domyślnie jest to 8
	 *
	 * @param isolationLevel poziom izolacji transakcji
	 */
	@Override
	public void setIsolationLevel(int isolationLevel) {
		// Only transactions started later by beginTransaction use this; beginTransactionShort
		// keeps its own fixed level.
		this.isolationLevel = isolationLevel;
	}
	
	/**
	 * Zwraca rozpoznaną wersję Microsoft SQL Servera
	 *
	 * @return obiekt wyliczeniowy MS_2000, MS_2005, MS_2010 lub UNKNOW_VERSION
	 *         gdy wersja nie została rozpoznana
	 */
	public SqlServerVersion getVersion() {
		return version;
	}
}
