package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A row of table AccountToAccount: an account (NewAccountId) linked to its mother account
 * (OldAccountId); LinkType 0 is the mother link. The one-letter members are those
 * {@link CustomerDbFactory} calls.
 */
class AccountLink extends TableRow {

	private static final String[] COLUMNS = {"NewAccountId", "OldAccountId", "LinkType"};

	AccountLink() {
		// No row: a new link to fill in and insert.
		super("AccountToAccount", COLUMNS, null);
	}

	private AccountLink(DataRecord row) {
		super("AccountToAccount", COLUMNS, row);
	}

	/**
	 * The mother links of the customer's accounts (the customer's account is the new one).
	 */
	static ArrayList<AccountLink> a(DbConnection conn, Integer customerId, boolean closeCon) throws DatabaseException2 {
		// Only LinkType 0 rows where one of the customer's accounts is the new account. A customer
		// with several accounts gives one row per link.
		return links(conn, "NewAccountId", customerId, closeCon);
	}

	/**
	 * The links whose mother account is one of the customer's.
	 */
	static ArrayList<AccountLink> b(DbConnection conn, Integer customerId, boolean closeCon) throws DatabaseException2 {
		// Only LinkType 0 rows where the customer's account is the mother account.
		return links(conn, "OldAccountId", customerId, closeCon);
	}

	private static ArrayList<AccountLink> links(DbConnection conn, String accountColumn, Integer customerId, boolean closeCon) throws DatabaseException2 {
		ArrayList<AccountLink> result = new ArrayList<AccountLink>();
		// accountColumn is joined into the SQL text, so only the fixed column names passed by the
		// two finders may reach here. The customer id is a bound parameter.
		for (DataRecord row : select(conn, "SELECT AccountToAccount.* FROM AccountToAccount JOIN CustomerAccount"
				+ " ON CustomerAccount.AccountId = AccountToAccount." + accountColumn
				+ " WHERE AccountToAccount.LinkType = 0 AND CustomerAccount.CustomerId = :CustomerId", params("CustomerId", customerId), closeCon)) {
			result.add(new AccountLink(row));
		}
		return result;
	}

	/**
	 * Deletes the mother link of the account.
	 */
	static void a(DbConnection conn, int newAccountId, boolean closeCon) throws DatabaseException2 {
		// Only the account's LinkType 0 row is deleted. Links of other types stay.
		SqlQuery.execute(conn, "DELETE FROM AccountToAccount WHERE NewAccountId = :NewAccountId AND LinkType = 0",
				params("NewAccountId", Integer.valueOf(newAccountId)), "", closeCon);
	}

	/**
	 * Whether the two link the same account.
	 */
	static boolean a(AccountLink first, AccountLink second) {
		// Compares NewAccountId only; the mother accounts and types may differ.
		return first.a() == second.a();
	}

	/**
	 * Whether the two links are alike (same account, mother account and type).
	 */
	static boolean b(AccountLink first, AccountLink second) {
		// LinkType is compared with equals because it is boxed, while the account ids compare as
		// unboxed ints.
		return first.a() == second.a() && first.c() == second.c()
				&& first.getInteger("LinkType").equals(second.getInteger("LinkType"));
	}

	/**
	 * Inserts the link.
	 */
	void a(boolean newLink, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		// Every call inserts, whatever newLink says.
		insert(conn, false, closeCon);
	}

	/**
	 * Updates the stored link of the account.
	 */
	void a(DbConnection conn, boolean closeCon) throws DatabaseException2 {
		update(conn, new String[] {"NewAccountId", "LinkType"}, closeCon);
	}

	/** NewAccountId. */
	int a() {
		// Unboxes the value, so the row must hold a NewAccountId.
		return getInteger("NewAccountId").intValue();
	}

	void a(int newAccountId) {
		set("NewAccountId", Integer.valueOf(newAccountId));
	}

	void b(int linkType) {
		set("LinkType", Integer.valueOf(linkType));
	}

	/** OldAccountId. */
	int c() {
		// Unboxes the value, so the row must hold an OldAccountId.
		return getInteger("OldAccountId").intValue();
	}

	void c(int oldAccountId) {
		set("OldAccountId", Integer.valueOf(oldAccountId));
	}
}
