package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.Amount;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DateFormatter;
import unnamed.DbConnection;

/**
 * A row of table CustomerAccount: an account of a customer, which cards are put on in account
 * mode. The one-letter members are those {@link CustomerDbFactory} calls.
 */
class CustomerAccount extends TableRow {

	/**
	 * Only these columns are read and written. Other fields of a given record are not taken.
	 */
	private static final String[] COLUMNS = {"AccountId", "CustomerId", "Type", "IsActive", "Name", "InitialBalance", "Balance",
			"LastUpdate", "LastUpdateBalance", "ExternalId"};

	CustomerAccount() {
		super("CustomerAccount", COLUMNS, null);
	}

	/**
	 * An account with the fields of the record that are columns of table CustomerAccount.
	 */
	CustomerAccount(DataRecord account) {
		super("CustomerAccount", COLUMNS, account);
	}

	/**
	 * The account with the id, or null.
	 */
	static CustomerAccount a(DbConnection conn, int accountId, boolean forUpdate, boolean closeCon) throws DatabaseException2 {
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM CustomerAccount WHERE AccountId = :AccountId",
				params("AccountId", Integer.valueOf(accountId)), closeCon);
		return rows.isEmpty() ? null : new CustomerAccount(rows.get(0));
	}

	/**
	 * Sets the account's LastUpdate.
	 */
	static void a(DbConnection conn, int accountId, DateFormatter lastUpdate, boolean closeCon) throws DatabaseException2 {
		// Only AccountId and LastUpdate are set on this row. AccountId serves as the key of the
		// update below.
		CustomerAccount account = new CustomerAccount();
		account.set("AccountId", Integer.valueOf(accountId));
		account.set("LastUpdate", lastUpdate);
		account.update(conn, new String[] {"AccountId"}, closeCon);
	}

	/**
	 * Inserts the account, or updates it when an account with its id is stored; an account without
	 * an id gets one from the database. LastUpdate is set to now.
	 */
	void a(boolean keepId, boolean doEvent, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		set("LastUpdate", now());
		// LastUpdate is set before the save, so the stored row carries the time of this write.
		save(conn, closeCon);
	}

	/** AccountId. */
	Integer a() {
		return getInteger("AccountId");
	}

	void a(String name) {
		set("Name", name);
	}

	void a(Amount balance) {
		set("Balance", balance);
	}

	/** CustomerId. */
	Integer b() {
		return getInteger("CustomerId");
	}

	void b(Integer customerId) {
		set("CustomerId", customerId);
	}

	void b(Amount initialBalance) {
		set("InitialBalance", initialBalance);
	}

	void c(Integer type) {
		set("Type", type);
	}

	/**
	 * Stored as an integer flag. The card query reads 0, and a missing account, as not active.
	 */
	void d(int isActive) {
		set("IsActive", Integer.valueOf(isActive));
	}
}
