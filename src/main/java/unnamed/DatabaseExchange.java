package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.ExchangeClient;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;
import pl.com.galnolix.pos72db.CustomerDbFactory;
import pl.com.galnolix.pos72db.SyncMode;

/**
 * The station's exchange with the remote database ([ExchangeDatabase]):
 * <ul>
 * <li>the full synchronisation (Konfiguracja › Wykonaj pełną synchronizację...) brings the
 * remote catalogues (VAT rates, units, product groups, products with their barcodes) into the
 * local database in one transaction, keeping their ids, then the customers with their cards through
 * {@link CustomerDbFactory#synchronizeCustomer}; the products changed are announced to the
 * program's copies. It is supported when the remote database is one of its own (the section names
 * a Host);</li>
 * <li>{@link #reset()} reloads the stock (table Stock) from the remote database;</li>
 * <li>{@link #clear()} announces every local product again, so the program's copies are read
 * anew.</li>
 * </ul>
 */
public class DatabaseExchange implements PosDatabase.Synchronizer, ExchangeClient, ExchangeCache.Cache {

	/** The catalogue tables brought over, each with its key column, in the order they are written. */
	private static final String[][] CATALOGUES = {{"VatRate", "VatRateId"}, {"UnitName", "UnitNameId"},
			{"ProductGroup", "GroupId"}, {"Product", "ProductId"}};

	private final ConnectionControl settings;
	private final DatabaseConfig remote;
	private final SqlConfigDataSource local;
	private final ActivityLogger logger;

	public DatabaseExchange(ConnectionControl settings, DatabaseConfig remote, SqlConfigDataSource local, ActivityLogger logger) {
		this.settings = settings;
		this.remote = remote;
		this.local = local;
		this.logger = logger;
	}

	@Override
	public boolean isFullSyncSupported() {
		// Full synchronisation is offered only when the [ExchangeDatabase] section has a non-empty
		// Host. A missing Host falls back to "", which turns it off.
		return !settings.getString("ExchangeDatabase", "Host", "").isEmpty();
	}

	@Override
	public boolean synchronizeAll(ProgressMonitor2 monitor) throws StorageException {
		monitor.start();
		try {
			// The catalogues are committed before the customers are read, so a failure with a
			// customer leaves the catalogues saved. The products are announced only after both
			// steps succeed.
			List<DataRecord> products = synchronizeCatalogues(monitor);
			monitor.setStatus("Customer");
			synchronizeCustomers();
			for (DataRecord product : products) {
				announce(product.getScope("ProductId"));
			}
			return true;
		} catch (DatabaseException | DatabaseException2 | DataException | TransactionException ex) {
			logger.log(Level.SEVERE, "Błąd pełnej synchronizacji danych", ex);
			throw new StorageException(ex.getMessage(), ex);
		} finally {
			// Runs after success and failure alike, so the monitor is always finished.
			monitor.finish();
		}
	}

	/**
	 * Writes the remote catalogues in one transaction, which a failure rolls back; gives the
	 * remote products.
	 */
	private List<DataRecord> synchronizeCatalogues(ProgressMonitor2 monitor)
			throws DatabaseException, DatabaseException2, DataException, TransactionException {
		List<DataRecord> products = new ArrayList<DataRecord>();
		DbConnection transaction = local.connection();
		try {
			// All the catalogues and the barcodes share this one transaction. The finally below
			// rolls it back whenever commit was not reached.
			transaction.beginTransaction();
			for (String[] catalogue : CATALOGUES) {
				monitor.setStatus(catalogue[0]);
				// The rows are read in key order, so they are written in ascending id order.
				List<DataRecord> rows = readRemote("SELECT * FROM " + catalogue[0] + " ORDER BY " + catalogue[1]);
				for (DataRecord row : rows) {
					upsert(catalogue[0], new String[] {catalogue[1]}, row);
				}
				// The rows keep their remote ids, so the table's serial sequence is moved to the
				// highest id; this stops later local inserts from reusing those ids. For example,
				// ids 1 to 40 set it to 40, and an empty table sets it to 1 because GREATEST skips
				// the NULL of MAX. The column name is lower-cased because pg_get_serial_sequence
				// keeps the case of that argument.
				local.selectFirst("SELECT setval(pg_get_serial_sequence('" + catalogue[0] + "', '" + catalogue[1].toLowerCase()
						+ "'), GREATEST(MAX(" + catalogue[1] + "), 1)) FROM " + catalogue[0], SqlQuery.newParams());
				// The remote products are kept so they can be announced after the commit.
				if (catalogue[0].equals("Product")) {
					products = rows;
				}
			}
			monitor.setStatus("Barcode");
			// Barcodes come after the products, and their key is the pair Code and ProductId.
			for (DataRecord row : readRemote("SELECT * FROM Barcode")) {
				upsert("Barcode", new String[] {"Code", "ProductId"}, row);
			}
			transaction.commit();
			return products;
		} finally {
			// This is still true only when commit was not reached, so any failure above undoes
			// every catalogue.
			if (transaction.isInTransaction()) {
				transaction.rollback();
			}
			transaction.close();
		}
	}

	private void synchronizeCustomers() throws DatabaseException, DatabaseException2, DataException {
		// Customer accounts are synchronised only when the _pcm parameter supportCustomerAccount
		// is exactly "1".
		boolean accountSync = "1".equals(local.readParameter("_pcm", "supportCustomerAccount"));
		RecordCursor customers = CustomerDbFactory.readAllCustomersForSync(true, accountSync, remote.openConnection(),
				AppContext.getIdConverter());
		DbConnection connection = local.connection();
		try {
			while (customers.next()) {
				CustomerDbFactory.synchronizeCustomer(customers.getRecord(), connection, "", SyncMode.SYNCHRONIZATION, false,
						AppContext.getIdConverter(), false, accountSync, logger);
				ConfigScope customer = customers.getRecord().getScope("CustomerId");
				// Listeners get the customer as read back from the local database after it is
				// synchronised, not the remote row.
				local.fire(DataKind.CUSTOMER, ChangeEvent2.Action.CHANGED, customer, CustomerDbFactory.readCustomerById(customer,
						connection, AppContext.getIdConverter(), accountSync, false));
			}
		} finally {
			customers.close();
			connection.close();
		}
	}

	/**
	 * The stock of the remote database replaces the local one.
	 */
	@Override
	public void reset() {
		try {
			// The remote stock is read before the local transaction opens, so a failed read leaves
			// the local stock untouched.
			List<DataRecord> stock = readRemote("SELECT * FROM Stock ORDER BY ProductId");
			DbConnection connection = local.connection();
			try {
				connection.beginTransaction();
				// The delete and the inserts share one transaction, so a failure rolls back to the
				// old stock.
				SqlQuery.execute(connection, "DELETE FROM Stock", SqlQuery.newParams(), "", false);
				for (DataRecord row : stock) {
					ArrayList<SqlParameter> params = SqlQuery.newParams();
					params.add(SqlQuery.param("ProductId", row.getInteger("ProductId")));
					params.add(SqlQuery.param("Reserved", row.getDecimal("Reserved")));
					params.add(SqlQuery.param("Quantity", row.getDecimal("Quantity")));
					SqlQuery.execute(connection, "INSERT INTO Stock (ProductId, Reserved, Quantity) VALUES (:ProductId, :Reserved, :Quantity)",
							params, "", false);
				}
				connection.commit();
			} catch (DatabaseException2 | TransactionException ex) {
				connection.rollback();
				throw ex;
			} finally {
				connection.close();
			}
		} catch (DatabaseException | DatabaseException2 | DataException | TransactionException ex) {
			// reset declares no checked exceptions, so every failure leaves it unchecked.
			throw new IllegalStateException("Błąd odczytu stanów magazynowych z bazy wymiany: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Every local product is announced again.
	 */
	@Override
	public void clear() {
		try {
			// Products are announced in ascending id order.
			for (DataRecord row : local.selectAll("SELECT ProductId FROM Product ORDER BY ProductId", SqlQuery.newParams())) {
				announce(row.getScope("ProductId"));
			}
		} catch (DatabaseException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	private void announce(ConfigScope product) throws DatabaseException {
		// Listeners get the product's current local row together with its scope.
		local.fire(DataKind.PRODUCT, ChangeEvent2.Action.CHANGED, product, local.readRow(DataKind.PRODUCT, product));
	}

	private List<DataRecord> readRemote(String sql) throws DatabaseException, DatabaseException2, DataException {
		// Each call opens its own remote connection.
		RecordCursor rows = SqlQuery.query(remote.openConnection(), sql, SqlQuery.newParams(), null, true);
		try {
			List<DataRecord> list = new ArrayList<DataRecord>();
			while (rows.next()) {
				list.add(rows.getRecord());
			}
			return list;
		} finally {
			rows.close();
		}
	}

	/**
	 * Writes the remote row into the local table of the same columns: added, or changed where the
	 * key is there.
	 */
	private void upsert(String table, String[] key, DataRecord row) throws DatabaseException {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		StringBuilder changes = new StringBuilder();
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		// Every field of the remote row becomes a column, so the local table must have all of
		// them.
		for (java.util.Iterator<DataEntry> entries = DataConverter.toStruct(row).entries(); entries.hasNext();) {
			DataEntry entry = entries.next();
			// The name is lower-cased so the column and the :parameter match PostgreSQL's folded,
			// unquoted names.
			String column = entry.getName().toLowerCase();
			columns.append(columns.length() == 0 ? "" : ", ").append(column);
			values.append(values.length() == 0 ? ":" : ", :").append(column);
			// When the key already exists, every column, the key included, takes the proposed
			// remote value (EXCLUDED).
			changes.append(changes.length() == 0 ? "" : ", ").append(column).append(" = EXCLUDED.").append(column);
			params.add(SqlQuery.param(column, entry.getValue()));
		}
		// ON CONFLICT needs a unique index or constraint on exactly these key columns.
		local.execute("INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ") ON CONFLICT (" + String.join(", ", key)
				+ ") DO UPDATE SET " + changes, params, "");
	}
}
