package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A row of table CustomerPersonType: a person type (PersonType) given to a customer. The
 * one-letter members are those {@link CustomerDbFactory} calls.
 */
class CustomerPersonType extends TableRow {

	/**
	 * There is no id column. A row is known by the pair CustomerId and PersonTypeId, which the
	 * delete and the comparison use.
	 */
	private static final String[] COLUMNS = {"CustomerId", "PersonTypeId"};

	CustomerPersonType() {
		super("CustomerPersonType", COLUMNS, null);
	}

	private CustomerPersonType(DataRecord row) {
		super("CustomerPersonType", COLUMNS, row);
	}

	/**
	 * The person types of the customer.
	 */
	static List<CustomerPersonType> a(DbConnection conn, int customerId) throws DatabaseException2 {
		List<CustomerPersonType> result = new ArrayList<CustomerPersonType>();
		for (DataRecord row : select(conn, "SELECT * FROM CustomerPersonType WHERE CustomerId = :CustomerId ORDER BY PersonTypeId",
				params("CustomerId", Integer.valueOf(customerId)), false)) {
			result.add(new CustomerPersonType(row));
		}
		return result;
	}

	/**
	 * Takes the person type from the customer.
	 */
	static void a(DbConnection conn, Integer customerId, Integer personTypeId) throws DatabaseException2 {
		// Matches on both ids, so only this one type is taken from the customer.
		SqlQuery.execute(conn, "DELETE FROM CustomerPersonType WHERE CustomerId = :CustomerId AND PersonTypeId = :PersonTypeId",
				params("CustomerId", customerId, "PersonTypeId", personTypeId), "", false);
	}

	/**
	 * Whether the two give the same person type to the same customer.
	 */
	static boolean a(CustomerPersonType first, CustomerPersonType second) {
		// Compares both ids. A null CustomerId or PersonTypeId on first throws.
		return first.a().equals(second.a()) && first.b().equals(second.b());
	}

	/**
	 * Inserts the row.
	 */
	void a(DbConnection conn) throws DatabaseException2 {
		// No check for a stored pair is made here.
		insert(conn, false, false);
	}

	/** CustomerId. */
	Integer a() {
		return getInteger("CustomerId");
	}

	void a(Integer customerId) {
		set("CustomerId", customerId);
	}

	/** PersonTypeId. */
	Integer b() {
		return getInteger("PersonTypeId");
	}

	void b(Integer personTypeId) {
		set("PersonTypeId", personTypeId);
	}
}
