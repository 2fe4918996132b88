package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;

/**
 * A row of table Bank, known to the exchange by its ExternalId.
 */
class Bank extends TableRow {

	private static final String[] COLUMNS = {"BankId", "ExternalId", "Name"};

	private Bank(DataRecord row) {
		super("Bank", COLUMNS, row);
	}

	/**
	 * The bank with the external id, or null.
	 */
	static Bank a(DbConnection conn, String externalId, boolean closeCon) throws DatabaseException2 {
		// Matched on ExternalId, the exchange's id, not on BankId.
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM Bank WHERE ExternalId = :ExternalId", params("ExternalId", externalId),
				closeCon);
		// When several rows share the external id, only the first is used. No row gives null.
		return rows.isEmpty() ? null : new Bank(rows.get(0));
	}

	/** BankId. */
	Integer a() {
		return getInteger("BankId");
	}
}
