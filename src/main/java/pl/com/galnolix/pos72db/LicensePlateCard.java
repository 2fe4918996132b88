package pl.com.galnolix.pos72db;

import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A row of table LicensePlateCard: a customer's plate (by its NumberFormat) bound to one of the
 * customer's cards. The one-letter members are those {@link CustomerDbFactory} calls.
 */
class LicensePlateCard extends TableRow {

	private static final String[] COLUMNS = {"CustomerId", "NumberFormat", "CustomerCardId"};

	LicensePlateCard() {
		super("LicensePlateCard", COLUMNS, null);
	}

	/**
	 * Deletes the binding of the customer's plate to the card.
	 */
	static void a(DbConnection conn, Integer customerId, String numberFormat, int cardId, boolean closeCon) throws DatabaseException2 {
		// All three columns must match, so the customer's other bindings of the plate stay.
		SqlQuery.execute(conn, "DELETE FROM LicensePlateCard WHERE CustomerId = :CustomerId AND NumberFormat = :NumberFormat"
				+ " AND CustomerCardId = :CustomerCardId", params("CustomerId", customerId, "NumberFormat", numberFormat,
						"CustomerCardId", Integer.valueOf(cardId)), "", closeCon);
	}

	/**
	 * Inserts the binding.
	 */
	void a(boolean newBinding, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		insert(conn, false, closeCon);
	}

	/** CustomerCardId. */
	int a() {
		// The value is unboxed, so a null CustomerCardId throws NullPointerException.
		return getInteger("CustomerCardId").intValue();
	}

	void a(int cardId) {
		set("CustomerCardId", Integer.valueOf(cardId));
	}

	void a(String numberFormat) {
		set("NumberFormat", numberFormat);
	}

	/** NumberFormat. */
	String b() {
		return getString("NumberFormat");
	}

	void b(Integer customerId) {
		set("CustomerId", customerId);
	}

	/**
	 * Same column as b(Integer); a bare b(null) is ambiguous against b(String)? No, only
	 * b(Integer) takes null here.
	 */
	void b(int customerId) {
		set("CustomerId", Integer.valueOf(customerId));
	}

	/** CustomerId. */
	Integer c() {
		return getInteger("CustomerId");
	}
}
