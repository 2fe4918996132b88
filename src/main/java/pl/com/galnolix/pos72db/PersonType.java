package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;

/**
 * A row of table PersonType: a type of natural person a customer can be given, known to the
 * exchange by its ExternalId. The one-letter members are those {@link CustomerDbFactory} calls.
 */
class PersonType extends TableRow {

	private static final String[] COLUMNS = {"PersonTypeId", "ExternalId", "Name"};

	private PersonType(DataRecord row) {
		super("PersonType", COLUMNS, row);
	}

	/**
	 * The person types with the external ids.
	 */
	static List<PersonType> a(DbConnection conn, List<String> externalIds, boolean closeCon) throws DatabaseException2 {
		// A list of types, not a map: an id with no type adds nothing, an id matching several rows
		// adds all of them, and an id repeated in the input adds its types again.
		List<PersonType> result = new ArrayList<PersonType>();
		try {
			for (String externalId : externalIds) {
				// Each query leaves the connection open for the next one.
				for (DataRecord row : select(conn, "SELECT * FROM PersonType WHERE ExternalId = :ExternalId",
						params("ExternalId", externalId), false)) {
					result.add(new PersonType(row));
				}
			}
		} finally {
			// The connection is closed when asked, even if a query fails.
			if (closeCon) {
				conn.close();
			}
		}
		return result;
	}

	/** PersonTypeId. */
	Integer a() {
		return getInteger("PersonTypeId");
	}
}
