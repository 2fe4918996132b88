package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DateFormatter;
import unnamed.DbConnection;

/**
 * A row of table ConsentStatus: the status a customer gave to a consent (ConsentId), in a version
 * of its text. The one-letter members are those {@link CustomerDbFactory} calls.
 */
class CustomerConsent extends TableRow {

	/**
	 * ConsentStatusId may be unset on a new row. b(DbConnection) then falls back to CustomerId and
	 * ConsentId.
	 */
	private static final String[] COLUMNS = {"ConsentStatusId", "ConsentId", "CustomerId", "Version", "Status", "ExternalId",
			"OperationDateStr", "LastUpdate"};

	CustomerConsent() {
		super("ConsentStatus", COLUMNS, null);
	}

	private CustomerConsent(DataRecord row) {
		super("ConsentStatus", COLUMNS, row);
	}

	/**
	 * The consents of the customer.
	 */
	static List<CustomerConsent> b(DbConnection conn, int customerId) throws DatabaseException2 {
		List<CustomerConsent> result = new ArrayList<CustomerConsent>();
		// Ordered by id, so the list keeps the stored order.
		for (DataRecord row : select(conn, "SELECT * FROM ConsentStatus WHERE CustomerId = :CustomerId ORDER BY ConsentStatusId",
				params("CustomerId", Integer.valueOf(customerId)), false)) {
			result.add(new CustomerConsent(row));
		}
		return result;
	}

	/**
	 * Whether the two are the same consent of the same customer.
	 */
	static boolean a(CustomerConsent first, CustomerConsent second) {
		// Status, Version and ExternalId are not compared, so a changed status of the same consent
		// still matches. A null CustomerId or ConsentId on first throws.
		return first.getInteger("CustomerId").equals(second.getInteger("CustomerId"))
				&& first.getInteger("ConsentId").equals(second.getInteger("ConsentId"));
	}

	/**
	 * Inserts the consent.
	 */
	void a(DbConnection conn) throws DatabaseException2 {
		insert(conn, true, false);
	}

	/**
	 * Updates the stored consent: the row with its id, or else the customer's row of the consent.
	 */
	void b(DbConnection conn) throws DatabaseException2 {
		// Without a stored id, every row of that customer and consent is updated.
		update(conn, record().hasValue("ConsentStatusId") ? new String[] {"ConsentStatusId"} : new String[] {"CustomerId", "ConsentId"}, false);
	}

	void a(Integer customerId) {
		set("CustomerId", customerId);
	}

	void a(String operationDate) {
		set("OperationDateStr", operationDate);
	}

	void a(DateFormatter lastUpdate) {
		set("LastUpdate", lastUpdate);
	}

	void b(Integer consentId) {
		set("ConsentId", consentId);
	}

	void b(String version) {
		set("Version", version);
	}

	void c(Integer status) {
		set("Status", status);
	}

	void c(String externalId) {
		set("ExternalId", externalId);
	}

	/**
	 * Takes the id of the stored row.
	 */
	void c(int consentStatusId) {
		set("ConsentStatusId", Integer.valueOf(consentStatusId));
	}

	/** ConsentStatusId. */
	int g() {
		// Unboxes the value, so this throws NullPointerException when ConsentStatusId is not set.
		return getInteger("ConsentStatusId").intValue();
	}
}
