package pl.com.galnolix.pos72db;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.IdConverter;
import unnamed.SqlQuery;

/**
 * Reads currencies (table Currency) for the customer data exchange.
 */
final class CurrencyDbFactory {

	private CurrencyDbFactory() {
	}

	/**
	 * The currency the exchange knows by the id (its Uuid), or null.
	 */
	static DataRecord a(IdConverter idConv, String externalId, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		// The exchange's external id is matched against the Uuid column. selectFirst returns only
		// the first matching row.
		return SqlQuery.selectFirst(conn, "SELECT * FROM Currency WHERE Uuid = :Uuid", TableRow.params("Uuid", externalId), null,
				closeCon);
	}
}
