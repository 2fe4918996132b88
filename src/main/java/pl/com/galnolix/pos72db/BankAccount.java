package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;

/**
 * A row of table CustomerBankAccount: a bank account of a customer. The one-letter members are
 * those {@link CustomerDbFactory} calls.
 */
class BankAccount extends TableRow {

	private static final String[] COLUMNS = {"BankAccountId", "CustomerId", "Name", "Number", "NumberText", "Suffix",
			"IsDefault", "IsVatListed", "Type", "BankId", "CurrencyId", "IsActive", "ExternalId"};

	/**
	 * No row: a new account to fill in and save.
	 */
	BankAccount() {
		super("CustomerBankAccount", COLUMNS, null);
	}

	private BankAccount(DataRecord row) {
		super("CustomerBankAccount", COLUMNS, row);
	}

	/**
	 * The bank account with the id, or null.
	 */
	static BankAccount a(DbConnection conn, int bankAccountId, boolean closeCon) throws DatabaseException2 {
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM CustomerBankAccount WHERE BankAccountId = :BankAccountId",
				params("BankAccountId", Integer.valueOf(bankAccountId)), closeCon);
		// The first matching row is taken. No row gives null.
		return rows.isEmpty() ? null : new BankAccount(rows.get(0));
	}

	/**
	 * The bank account with the external id, or null.
	 */
	static BankAccount a(DbConnection conn, String externalId, boolean closeCon) throws DatabaseException2 {
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM CustomerBankAccount WHERE ExternalId = :ExternalId",
				params("ExternalId", externalId), closeCon);
		// When several rows share the external id, only the first is used. No row gives null.
		return rows.isEmpty() ? null : new BankAccount(rows.get(0));
	}

	/**
	 * Inserts the bank account, or updates it when one with its id is stored; one without an id
	 * gets it from the database.
	 */
	void a(boolean overwrite, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		save(conn, closeCon);
	}

	void a(Integer bankAccountId) {
		set("BankAccountId", bankAccountId);
	}

	void a(String name) {
		set("Name", name);
	}

	/** Number. */
	String b() {
		return getString("Number");
	}

	void b(Integer isDefault) {
		set("IsDefault", isDefault);
	}

	void b(String number) {
		set("Number", number);
	}

	void c(Integer type) {
		set("Type", type);
	}

	void c(String externalId) {
		set("ExternalId", externalId);
	}

	void d(Integer customerId) {
		set("CustomerId", customerId);
	}

	void d(String suffix) {
		set("Suffix", suffix);
	}

	void e(Integer bankId) {
		set("BankId", bankId);
	}

	/**
	 * Takes a primitive, so CurrencyId cannot be set to null here, unlike the Integer setters.
	 */
	void f(int currencyId) {
		set("CurrencyId", Integer.valueOf(currencyId));
	}

	void g(String numberText) {
		set("NumberText", numberText);
	}

	/**
	 * Takes a primitive, so IsVatListed cannot be set to null here.
	 */
	void h(int isVatListed) {
		set("IsVatListed", Integer.valueOf(isVatListed));
	}

	void i(Integer isActive) {
		set("IsActive", isActive);
	}
}
