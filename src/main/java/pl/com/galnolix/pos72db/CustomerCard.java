package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DateFormatter;
import unnamed.DbConnection;

/**
 * A row of table CustomerCard: a customer's card, on one of the customer's accounts in account
 * mode. The one-letter members are those {@link CustomerDbFactory} calls.
 */
class CustomerCard extends TableRow {

	/**
	 * Only these columns are read and written. Other fields of a given record are not taken.
	 */
	private static final String[] COLUMNS = {"CustomerCardId", "IsActive", "CardCode", "CardType", "ValidFrom", "ValidUntil",
			"CustomerId", "IsSuspended", "AccountId", "Invalidated", "ExternalId", "Owner", "Desc1", "Desc2"};

	CustomerCard() {
		super("CustomerCard", COLUMNS, null);
	}

	private CustomerCard(DataRecord row) {
		super("CustomerCard", COLUMNS, row);
	}

	/**
	 * The card with the id, or null.
	 */
	static CustomerCard a(DbConnection conn, Integer cardId, boolean forUpdate, boolean closeCon) throws DatabaseException2 {
		// A null cardId matches no row in SQL, so null is returned.
		ArrayList<DataRecord> rows = select(conn, "SELECT * FROM CustomerCard WHERE CustomerCardId = :CustomerCardId",
				params("CustomerCardId", cardId), closeCon);
		return rows.isEmpty() ? null : new CustomerCard(rows.get(0));
	}

	/**
	 * The cards of the customer with the external id: CardCode, IsActiveCustomerCard and
	 * IsActiveCustomerAccount (0 for a card without an account).
	 */
	static ArrayList<DataRecord> b(DbConnection conn, String customerExternalId, boolean closeCon) throws DatabaseException2 {
		// The inner join drops cards whose customer is missing. The left join with COALESCE gives
		// 0 for a card with no account, or whose AccountId matches none.
		return select(conn, "SELECT CustomerCard.CardCode, CustomerCard.IsActive AS IsActiveCustomerCard,"
				+ " COALESCE(CustomerAccount.IsActive, 0) AS IsActiveCustomerAccount FROM CustomerCard"
				+ " JOIN Customer ON Customer.CustomerId = CustomerCard.CustomerId"
				+ " LEFT JOIN CustomerAccount ON CustomerAccount.AccountId = CustomerCard.AccountId"
				+ " WHERE Customer.ExternalId = :ExternalId ORDER BY CustomerCard.CustomerCardId",
				params("ExternalId", customerExternalId), closeCon);
	}

	/**
	 * Inserts the card, or updates it when a card with its id is stored; a card without an id gets
	 * one from the database.
	 */
	void a(boolean keepId, boolean doEvent, DbConnection conn, boolean closeCon) throws DatabaseException2 {
		save(conn, closeCon);
	}

	/**
	 * Updates the stored card.
	 */
	void a(DbConnection conn, boolean closeCon) throws DatabaseException2 {
		// Keyed on CustomerCardId alone. The id must be set, or the update matches no row.
		update(conn, new String[] {"CustomerCardId"}, closeCon);
	}

	/** CustomerCardId. */
	Integer a() {
		return getInteger("CustomerCardId");
	}

	void a(Integer cardId) {
		set("CustomerCardId", cardId);
	}

	void a(String cardCode) {
		set("CardCode", cardCode);
	}

	void a(int cardType) {
		set("CardType", Integer.valueOf(cardType));
	}

	void a(DateFormatter validFrom) {
		set("ValidFrom", validFrom);
	}

	void b(Integer isActive) {
		set("IsActive", isActive);
	}

	void b(DateFormatter validUntil) {
		set("ValidUntil", validUntil);
	}

	void b(String owner) {
		set("Owner", owner);
	}

	void c(Integer customerId) {
		set("CustomerId", customerId);
	}

	void c(DateFormatter invalidated) {
		set("Invalidated", invalidated);
	}

	void c(String desc1) {
		set("Desc1", desc1);
	}

	/** CardCode. */
	String d() {
		return getString("CardCode");
	}

	void d(Integer isSuspended) {
		set("IsSuspended", isSuspended);
	}

	void d(String desc2) {
		set("Desc2", desc2);
	}

	void e(Integer accountId) {
		set("AccountId", accountId);
	}

	void e(String externalId) {
		set("ExternalId", externalId);
	}

	/** AccountId. */
	Integer i() {
		return getInteger("AccountId");
	}
}
