package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;

/**
 * A row of table Country, known to the exchange by its ExternalId.
 */
class Country extends TableRow {

	private static final String[] COLUMNS = {"CountryId", "ExternalId", "Name"};

	private Country(DataRecord row) {
		super("Country", COLUMNS, row);
	}

	/**
	 * The country with the external id, or null.
	 */
	static Country a(DbConnection conn, String externalId, boolean closeCon) throws DatabaseException2 {
		// The first row returned is used. No order is given, so with several matching rows the
		// pick is not fixed.
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM Country WHERE ExternalId = :ExternalId",
				params("ExternalId", externalId), closeCon);
		return rows.isEmpty() ? null : new Country(rows.get(0));
	}

	/** CountryId. */
	Integer a() {
		return getInteger("CountryId");
	}
}
