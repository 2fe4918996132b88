package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;

/**
 * A row of table CustomerDescription: one text of a customer by type (DescType) and place
 * (Ordinal), such as the attributes 6 to 22 the customer write keeps. The one-letter members are
 * those {@link CustomerDbFactory} calls.
 */
class CustomerAttribute extends TableRow {

	private static final String[] COLUMNS = {"CustomerId", "DescType", "Ordinal", "Description"};
	private static final String[] KEY = {"CustomerId", "DescType", "Ordinal"};

	CustomerAttribute() {
		super("CustomerDescription", COLUMNS, null);
	}

	/**
	 * A text with the fields of the record that are columns of table CustomerDescription.
	 */
	CustomerAttribute(DataRecord description) {
		super("CustomerDescription", COLUMNS, description);
	}

	/**
	 * The customer's texts of the types, by type (the first of each type).
	 */
	static HashMap<Integer, CustomerAttribute> a(DbConnection conn, int customerId, List<Integer> types, boolean closeCon) throws DatabaseException2 {
		HashMap<Integer, CustomerAttribute> result = new HashMap<Integer, CustomerAttribute>();
		// Rows come ordered by DescType, then Ordinal. So the text kept for each type is its
		// lowest Ordinal, and later parts are dropped.
		for (DataRecord row : select(conn, "SELECT * FROM CustomerDescription WHERE CustomerId = :CustomerId ORDER BY DescType, Ordinal",
				params("CustomerId", Integer.valueOf(customerId)), closeCon)) {
			Integer type = row.getInteger("DescType");
			// Types not asked for are skipped. A type the customer has no row of is absent from
			// the map, not mapped to null.
			if (types.contains(type) && !result.containsKey(type)) {
				result.put(type, new CustomerAttribute(row));
			}
		}
		return result;
	}

	/**
	 * The texts of the type of every customer, by customer id.
	 */
	static HashMap<Integer, CustomerAttribute> a(DbConnection conn, int type, boolean closeCon) throws DatabaseException2 {
		HashMap<Integer, CustomerAttribute> result = new HashMap<Integer, CustomerAttribute>();
		// Ordered by CustomerId, then Ordinal, so each customer keeps only its lowest-Ordinal part
		// of the type.
		for (DataRecord row : select(conn, "SELECT * FROM CustomerDescription WHERE DescType = :DescType ORDER BY CustomerId, Ordinal",
				params("DescType", Integer.valueOf(type)), closeCon)) {
			if (!result.containsKey(row.getInteger("CustomerId"))) {
				result.put(row.getInteger("CustomerId"), new CustomerAttribute(row));
			}
		}
		return result;
	}

	/**
	 * Deletes the customer's texts of the type.
	 */
	static void a(DbConnection conn, int customerId, int type) throws DatabaseException2 {
		// Removes every Ordinal of the type at once.
		unnamed.SqlQuery.execute(conn, "DELETE FROM CustomerDescription WHERE CustomerId = :CustomerId AND DescType = :DescType",
				params("CustomerId", Integer.valueOf(customerId), "DescType", Integer.valueOf(type)), "", false);
	}

	/**
	 * Updates the stored text.
	 */
	void a(DbConnection conn) throws DatabaseException2 {
		// The row is matched on CustomerId, DescType and Ordinal, so all three must be set first.
		update(conn, KEY, false);
	}

	/**
	 * Inserts the text.
	 */
	void b(DbConnection conn) throws DatabaseException2 {
		insert(conn, false, false);
	}

	/**
	 * Updates the stored text, or inserts it when there is none.
	 */
	void a(boolean overwrite, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		try {
			// An update that touches no row means none is stored under this key, so the text is
			// inserted instead.
			if (update(conn, KEY, false) == 0) {
				insert(conn, false, false);
			}
		} finally {
			// Runs even when the update or the insert throws, so a connection handed over with
			// closeCon is always closed.
			if (closeCon) {
				conn.close();
			}
		}
	}

	/** CustomerId. */
	Integer a() {
		return getInteger("CustomerId");
	}

	void a(Integer customerId) {
		set("CustomerId", customerId);
	}

	void a(String value) {
		set("Description", value);
	}

	/** DescType. */
	Integer b() {
		return getInteger("DescType");
	}

	void b(Integer type) {
		set("DescType", type);
	}

	/** Description. */
	String c() {
		return getString("Description");
	}

	void c(Integer ordinal) {
		set("Ordinal", ordinal);
	}
}
