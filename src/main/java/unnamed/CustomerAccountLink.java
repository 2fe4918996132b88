package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pos72db.CustomerDbFactory;
import pl.com.galnolix.pos72db.ParameterKey;

/**
 * The store of customers and their accounts on the local storage's connection, over
 * {@link CustomerDbFactory}: a customer is saved with its cards and accounts in one transaction.
 * The account mode is the database parameter _pcm/supportCustomerAccount ("1": the cards are kept
 * on accounts). Customers are saved only while the store is switched on.
 */
public class CustomerAccountLink implements AccountLink {

	/** The kind of the customer events the saves log: the station's own writes. */
	private static final int EVENT_TYPE = 0;

	private final ActivityLogger logger;
	private final String refId;
	private final IdConverter converter;
	/**
	 * volatile, so a connection or switch set on another thread is seen by the next read or save.
	 */
	private volatile DbConnection connection;
	private volatile boolean active;

	/**
	 * @param ignoreRefId the saves carry no reference to the station
	 * @param terminalId the station's terminal id, the reference the saves carry
	 */
	public CustomerAccountLink(ConnectionControl connectionControl, ActivityLogger logger, boolean isMainPos,
			boolean ignoreRefId, String terminalId, DateFormatter dateFormatter, IdConverter converter) {
		this.logger = logger;
		// With ignoreRefId the saves carry an empty reference instead of the terminal id.
		this.refId = ignoreRefId ? "" : terminalId;
		this.converter = converter;
		// The converter is handed to the factory through a static call, and kept for each write as
		// well.
		CustomerDbFactory.setIdConverter(converter);
	}

	@Override
	public void setStorageConnection(DbConnection connection) {
		this.connection = connection;
	}

	/**
	 * The account mode read from the database; off when it cannot be read.
	 */
	@Override
	public AccountSettings getAccountSettings() {
		boolean accountSync = false;
		try {
			// Only the row with empty Connection and Scope counts; no row, or a value other than
			// "1", means the mode is off.
			DataRecord row = SqlQuery.selectFirst(connection, "SELECT Value FROM Parameter WHERE Connection = '' AND Scope = ''"
					+ " AND Section = :Section AND Name = :Name", SqlConfigDataSource.params("Section", "_pcm", "Name",
							ParameterKey.supportCustomerAccount.toString()), null, false);
			accountSync = row != null && "1".equals(row.getString("Value"));
		} catch (DatabaseException2 ex) {
			logger.log(Level.WARNING, "Błąd odczytu obsługi kont klientów", ex);
		}
		// Copied into an effectively final local so the lambda can capture it; the settings keep
		// the mode read at this call.
		boolean mode = accountSync;
		return () -> mode;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Saves the customer with its cards and accounts ({@link CustomerDbFactory#writeCustomer}).
	 */
	@Override
	public DataRecord saveCustomer(DataRecord customer) throws DatabaseException {
		// A switched-off store refuses the save with an exception, so callers see it was not
		// stored.
		if (!active) {
			throw new DatabaseException("Obsługa klientów jest wyłączona");
		}
		try {
			return CustomerDbFactory.writeCustomer(customer, connection, refId, true, false, converter, false, EVENT_TYPE);
		} catch (DatabaseException2 ex) {
			// Rewrapped into this layer's DatabaseException, keeping the message and cause.
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}
}
