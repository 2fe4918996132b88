package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Amount;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DateFormatter;
import unnamed.DbConnection;

/**
 * A row of table Customer. The one-letter setters and getters are those {@link CustomerDbFactory}
 * calls; each names its column.
 */
class CustomerRecord extends TableRow {

	/** The columns of table Customer, the key first. */
	static final String[] COLUMNS = {"CustomerId", "IsActive", "Name", "AbbrevName", "City", "ZIPCode", "Street", "House",
			"Apartment", "Poczta", "Powiat", "Wojewodztwo", "Gmina", "PhoneNumber", "Email", "BankName", "BankAccount", "Nip",
			"LevelNumber", "LoyaltyPoints", "DiscountRate", "IsRetailCustomer", "IsCustomer", "IsManufacturer", "IsSupplier",
			"IsShop", "IsCentralStore", "DefaultPaymentForm", "DefaultPriceLevel", "DefaultPaymentTerm", "ShopNumber",
			"CountryId", "NameOnTransfer1", "NameOnTransfer2", "IsPerson", "ExternalId", "LastUpdate", "SyncLastUpdate"};

	CustomerRecord() {
		// A record with no starting values, for a customer not yet stored.
		super("Customer", COLUMNS, null);
	}

	/**
	 * A record with the fields of the customer that are columns of table Customer.
	 */
	CustomerRecord(DataRecord customer) {
		super("Customer", COLUMNS, customer);
	}

	/**
	 * The customer with the id, or null.
	 */
	static CustomerRecord a(DbConnection conn, int customerId, boolean forUpdate, boolean closeCon) throws DatabaseException2 {
		// The key is unique, so at most one row comes back; an empty result gives null.
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM Customer WHERE CustomerId = :CustomerId",
				params("CustomerId", Integer.valueOf(customerId)), closeCon);
		return rows.isEmpty() ? null : new CustomerRecord(rows.get(0));
	}

	/**
	 * The customer with the external id (the latest when several have it), or null.
	 */
	static CustomerRecord a(DbConnection conn, String externalId, boolean forUpdate, boolean closeCon) throws DatabaseException2 {
		// Newest first: with several rows for one external id, the highest CustomerId is the one
		// returned.
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM Customer WHERE ExternalId = :ExternalId ORDER BY CustomerId DESC",
				params("ExternalId", externalId), closeCon);
		return rows.isEmpty() ? null : new CustomerRecord(rows.get(0));
	}

	/**
	 * The id of the customer with the external id, or null.
	 */
	static Integer a(DbConnection conn, String externalId, boolean closeCon) throws DatabaseException2 {
		// Reads the same way as the record lookup, never for update, and keeps only the id.
		CustomerRecord customer = a(conn, externalId, false, closeCon);
		return customer == null ? null : customer.a();
	}

	/**
	 * The customers with the external ids, by external id; each row has CustomerId and ExternalId.
	 */
	static HashMap<String, DataRecord> a(DbConnection conn, ArrayList<String> externalIds, boolean closeCon) throws DatabaseException2 {
		// External ids with no customer are left out of the map, and a repeated id just puts the
		// same key again.
		HashMap<String, DataRecord> result = new HashMap<String, DataRecord>();
		try {
			// One query per id on the same connection, which stays open until the loop ends.
			for (String externalId : externalIds) {
				ArrayList<DataRecord> rows = select(conn, "SELECT CustomerId, ExternalId FROM Customer WHERE ExternalId = :ExternalId",
						params("ExternalId", externalId), false);
				if (!rows.isEmpty()) {
					// This query has no ORDER BY, so when several customers share an external id,
					// the row kept is whichever the database returns first.
					result.put(externalId, rows.get(0));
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

	/**
	 * Inserts or updates the customer; a new one gets its id from the database.
	 *
	 * @param stampUpdate sets LastUpdate to now
	 * @param stampSync sets SyncLastUpdate to now
	 */
	void a(boolean stampUpdate, boolean stampSync, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		// The stamps go into the record before the save so they are written with it; both flags
		// false leaves the stored stamps as they were.
		if (stampUpdate) {
			set("LastUpdate", now());
		}
		if (stampSync) {
			set("SyncLastUpdate", now());
		}
		save(conn, closeCon);
	}

	/** CustomerId. */
	Integer a() {
		return getInteger("CustomerId");
	}

	/**
	 * The overloads share letters, and the argument type picks the column: a(Integer) sets
	 * CustomerId, a(String) sets Name and a(Amount) sets LoyaltyPoints. A bare a(null) does not
	 * compile.
	 */
	void a(Integer customerId) {
		set("CustomerId", customerId);
	}

	void a(String name) {
		set("Name", name);
	}

	void a(Amount loyaltyPoints) {
		set("LoyaltyPoints", loyaltyPoints);
	}

	void b(Integer isActive) {
		set("IsActive", isActive);
	}

	void b(String abbrevName) {
		set("AbbrevName", abbrevName);
	}

	void b(Amount discountRate) {
		set("DiscountRate", discountRate);
	}

	void c(Integer levelNumber) {
		set("LevelNumber", levelNumber);
	}

	void c(String city) {
		set("City", city);
	}

	/** LastUpdate. */
	DateFormatter d() {
		return getDate("LastUpdate");
	}

	void d(Integer defaultPaymentForm) {
		set("DefaultPaymentForm", defaultPaymentForm);
	}

	void d(String zipCode) {
		set("ZIPCode", zipCode);
	}

	/** ExternalId. */
	String e() {
		return getString("ExternalId");
	}

	void e(Integer defaultPriceLevel) {
		set("DefaultPriceLevel", defaultPriceLevel);
	}

	void e(String street) {
		set("Street", street);
	}

	/** IsRetailCustomer. */
	Integer f() {
		return getInteger("IsRetailCustomer");
	}

	void f(Integer isRetailCustomer) {
		set("IsRetailCustomer", isRetailCustomer);
	}

	void f(String house) {
		set("House", house);
	}

	/**
	 * A copy of the record.
	 */
	CustomerRecord g() {
		// Built through the columns constructor, so the copy holds only the Customer columns.
		return new CustomerRecord(toRecord());
	}

	void g(Integer isCustomer) {
		set("IsCustomer", isCustomer);
	}

	void g(String bankName) {
		set("BankName", bankName);
	}

	void h(Integer isManufacturer) {
		set("IsManufacturer", isManufacturer);
	}

	void h(String bankAccount) {
		set("BankAccount", bankAccount);
	}

	void i(Integer isSupplier) {
		set("IsSupplier", isSupplier);
	}

	void i(String nip) {
		set("Nip", nip);
	}

	void j(Integer isShop) {
		set("IsShop", isShop);
	}

	void j(String phoneNumber) {
		set("PhoneNumber", phoneNumber);
	}

	void k(Integer isCentralStore) {
		set("IsCentralStore", isCentralStore);
	}

	void k(String email) {
		set("Email", email);
	}

	void l(Integer defaultPaymentTerm) {
		set("DefaultPaymentTerm", defaultPaymentTerm);
	}

	void l(String externalId) {
		set("ExternalId", externalId);
	}

	void m(Integer shopNumber) {
		set("ShopNumber", shopNumber);
	}

	void m(String apartment) {
		set("Apartment", apartment);
	}

	void n(Integer countryId) {
		set("CountryId", countryId);
	}

	void n(String powiat) {
		set("Powiat", powiat);
	}

	void o(Integer isPerson) {
		set("IsPerson", isPerson);
	}

	void o(String wojewodztwo) {
		set("Wojewodztwo", wojewodztwo);
	}

	void p(String gmina) {
		set("Gmina", gmina);
	}

	void q(String poczta) {
		set("Poczta", poczta);
	}

	void r(String nameOnTransfer1) {
		set("NameOnTransfer1", nameOnTransfer1);
	}

	void s(String nameOnTransfer2) {
		set("NameOnTransfer2", nameOnTransfer2);
	}
}
