package pl.com.galnolix.pos72db;

import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A row of table LicensePlate: a registration number of a customer's vehicle, as formatted
 * (NumberFormat, its key with the customer) and as typed (NumberOrg). PlateType 1 marks a plate
 * bound to a card (LicensePlateCard). The one-letter members are those {@link CustomerDbFactory}
 * calls.
 */
class LicensePlate extends TableRow {

	/**
	 * CustomerId and NumberFormat together are the row's key.
	 */
	private static final String[] COLUMNS = {"CustomerId", "NumberFormat", "NumberOrg", "PlateType"};

	LicensePlate() {
		super("LicensePlate", COLUMNS, null);
	}

	/**
	 * Deletes the customer's plate.
	 */
	static void a(DbConnection conn, Integer customerId, String numberFormat, boolean closeCon) throws DatabaseException2 {
		// Only the row matching both the customer and the formatted number is deleted.
		SqlQuery.execute(conn, "DELETE FROM LicensePlate WHERE CustomerId = :CustomerId AND NumberFormat = :NumberFormat",
				params("CustomerId", customerId, "NumberFormat", numberFormat), "", closeCon);
	}

	/**
	 * Whether the two are the same plate of the same customer.
	 */
	static boolean a(LicensePlate first, LicensePlate second) {
		// The first plate's CustomerId and NumberFormat must not be null, because equals is called
		// on them.
		return first.a().equals(second.a()) && first.b().equals(second.b());
	}

	/**
	 * Whether the two plates are stored alike (number as typed and type).
	 */
	static boolean b(LicensePlate first, LicensePlate second) {
		// Through String.valueOf, two unset values count as equal instead of throwing.
		return String.valueOf(first.c()).equals(String.valueOf(second.c()))
				&& String.valueOf(first.getInteger("PlateType")).equals(String.valueOf(second.getInteger("PlateType")));
	}

	/**
	 * Inserts the plate.
	 */
	void a(boolean newPlate, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		insert(conn, false, closeCon);
	}

	/**
	 * Updates the stored plate.
	 */
	void a(DbConnection conn, boolean closeCon) throws DatabaseException2 {
		// The update is keyed on CustomerId and NumberFormat, so those two are never changed by
		// it; they pick the row whose NumberOrg and PlateType are written.
		update(conn, new String[] {"CustomerId", "NumberFormat"}, closeCon);
	}

	/** CustomerId. */
	Integer a() {
		return getInteger("CustomerId");
	}

	void a(Integer customerId) {
		set("CustomerId", customerId);
	}

	/**
	 * With both a(Integer) and a(String) present, a bare a(null) is ambiguous and does not
	 * compile.
	 */
	void a(int customerId) {
		set("CustomerId", Integer.valueOf(customerId));
	}

	void a(String numberFormat) {
		set("NumberFormat", numberFormat);
	}

	/** NumberFormat. */
	String b() {
		return getString("NumberFormat");
	}

	void b(int plateType) {
		set("PlateType", Integer.valueOf(plateType));
	}

	void b(String numberOrg) {
		set("NumberOrg", numberOrg);
	}

	/** NumberOrg. */
	String c() {
		return getString("NumberOrg");
	}
}
