package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The loyalty store in the station's database: the customers' loyalty cards (LoyaltyCard), their
 * points entries (LoyaltyEntry: the sum is the card's points; an entry with a receipt number is a
 * transaction of the card's history), the rules (LoyaltyRule, of kind Point, NewCustomer or
 * Discount), the fleet codes of products (LoyaltyFleetCode) and the pictures (LoyaltyImage); for
 * the PC-Loyalty server link also the transactions kept for the server (LoyaltyTransaction) and the
 * link's state (LoyaltySync).
 */
public class LoyaltyDatabase implements PosDatabase.LoyaltyState {

	private final MiniMarketStorage storage;
	/** The shop whose rules the server sends (0: none). */
	private final int shopNumber;

	public LoyaltyDatabase(MiniMarketStorage storage) {
		// Shop number 0: no shop, so the server sends no rules for one.
		this(storage, 0);
	}

	LoyaltyDatabase(MiniMarketStorage storage, int shopNumber) {
		this.storage = storage;
		this.shopNumber = shopNumber;
	}

	/** The store answers: its tables are in the database. */
	@Override
	public boolean isActive() {
		try {
			// Any failing query, not only a missing table, reports the store inactive.
			first("SELECT COUNT(*) FROM LoyaltyCard");
			return true;
		} catch (DatabaseException e) {
			return false;
		}
	}

	@Override
	public LoyaltyService getClient() {
		// A new client on each call, with settings read from the current configuration.
		return new LoyaltyPointsClient(this, new LoyaltySettings(pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig()));
	}

	DataRecord[] getCardEntries(String cardNo) throws DatabaseException {
		// Id orders entries of the same date, so the history order is stable.
		return rows("SELECT * FROM LoyaltyEntry WHERE CardNo = :cardNo ORDER BY EntryDate, Id", SqlQuery.param("cardNo", cardNo));
	}

	/** The entries of the card on the account; includeAll adds the entries of the account's other cards. */
	DataRecord[] getAccountEntries(String cardNo, Integer accountNo, boolean includeAll) throws DatabaseException {
		// With :all true the card filter drops out and every entry of the account is returned.
		return rows("SELECT * FROM LoyaltyEntry WHERE AccountNo = :accountNo AND (:all OR CardNo = :cardNo) ORDER BY EntryDate, Id",
				SqlQuery.param("cardNo", cardNo), SqlQuery.param("accountNo", accountNo), SqlQuery.param("all", includeAll));
	}

	Amount getCardPoints(String cardNo) throws DatabaseException {
		// COALESCE makes a card with no entries, or an unknown card, give 0 rather than null.
		DataRecord r = first("SELECT COALESCE(SUM(Points), 0) AS Points FROM LoyaltyEntry WHERE CardNo = :cardNo", SqlQuery.param("cardNo", cardNo));
		return Amounts.of(r.getDecimal("Points"));
	}

	Integer getCardType(String cardNo) throws DatabaseException {
		DataRecord r = first("SELECT CardType FROM LoyaltyCard WHERE CardNo = :cardNo", SqlQuery.param("cardNo", cardNo));
		// Null for an unknown card, unlike getCardDiscount, which gives 0.
		return r == null ? null : r.getInteger("CardType");
	}

	Integer getCardTypeForAccount(String cardNo, Integer accountNo) throws DatabaseException {
		// Null also when the card exists but belongs to another account.
		DataRecord r = first("SELECT CardType FROM LoyaltyCard WHERE CardNo = :cardNo AND AccountNo = :accountNo",
				SqlQuery.param("cardNo", cardNo), SqlQuery.param("accountNo", accountNo));
		return r == null ? null : r.getInteger("CardType");
	}

	void saveCardDiscount(String cardNo, Amount discount) throws DatabaseException {
		// An unknown card changes no row and raises nothing.
		update("UPDATE LoyaltyCard SET Discount = :discount WHERE CardNo = :cardNo",
				SqlQuery.param("cardNo", cardNo), SqlQuery.param("discount", discount.toBigDecimal()));
	}

	/** The card's discount in percent; 0 for an unknown card. */
	int getCardDiscount(String cardNo) throws DatabaseException {
		DataRecord r = first("SELECT Discount FROM LoyaltyCard WHERE CardNo = :cardNo", SqlQuery.param("cardNo", cardNo));
		// intValue drops the fraction, so a discount of 12.5 gives 12.
		return r == null || r.getDecimal("Discount") == null ? 0 : r.getDecimal("Discount").intValue();
	}

	/** The active rules of the kind; calculateAll takes the inactive ones too. */
	DataRecord[] getRules(String kind, boolean calculateAll) throws DatabaseException {
		return rows("SELECT * FROM LoyaltyRule WHERE Kind = :kind AND (:all OR Active) ORDER BY Id",
				SqlQuery.param("kind", kind), SqlQuery.param("all", calculateAll));
	}

	/** The active discount rules of the products valid over the whole period. */
	DataRecord[] getDiscountRules(ProductPrice[] products, DateFormatter from, DateFormatter to) throws DatabaseException {
		ArrayList<DataRecord> result = new ArrayList<>();
		for (ProductPrice product : products) {
			// One query per product, so a product listed twice adds its rules twice. A rule must
			// start by from and last until to; a null bound is open.
			for (DataRecord r : rows("SELECT * FROM LoyaltyRule WHERE Kind = 'Discount' AND Active AND ProductId = :productId"
					+ " AND (ValidFrom IS NULL OR ValidFrom <= :fromDate) AND (ValidTo IS NULL OR ValidTo >= :toDate) ORDER BY Id",
					SqlQuery.param("productId", product.getProduct().getId()), SqlQuery.param("fromDate", from), SqlQuery.param("toDate", to))) {
				result.add(r);
			}
		}
		return result.toArray(new DataRecord[0]);
	}

	DataRecord[] getAllRules() throws DatabaseException {
		return rows("SELECT * FROM LoyaltyRule ORDER BY Kind, Id");
	}

	DataRecord getRuleRecord(ProductRef ruleId) throws DatabaseException {
		return first("SELECT * FROM LoyaltyRule WHERE Id = :id", SqlQuery.param("id", ruleId.getId()));
	}

	/** The rule of the card, or the default rule for a card with none. */
	DataRecord getCardRule(String cardNo) throws DatabaseException {
		// A card whose RuleId matches no rule also falls back to the default.
		DataRecord r = first("SELECT r.* FROM LoyaltyRule r JOIN LoyaltyCard c ON c.RuleId = r.Id WHERE c.CardNo = :cardNo", SqlQuery.param("cardNo", cardNo));
		// With several default rules the lowest Id wins; null when none is default.
		return r != null ? r : first("SELECT * FROM LoyaltyRule WHERE IsDefault ORDER BY Id");
	}

	ProductRef getDefaultId() throws DatabaseException {
		// Same choice as getCardRule's fallback: the lowest Id among the defaults.
		DataRecord r = first("SELECT Id FROM LoyaltyRule WHERE IsDefault ORDER BY Id");
		return r == null ? null : new ProductRef(r.getInteger("Id"));
	}

	String getFleetCode(ProductRef productId, String cardNo) throws DatabaseException {
		// A null card number matches only the code shared by all cards; NULLS LAST puts the card's
		// own code ahead of the shared one.
		DataRecord r = first("SELECT FleetCode FROM LoyaltyFleetCode WHERE ProductId = :productId AND (CardNo = :cardNo OR CardNo IS NULL) ORDER BY CardNo NULLS LAST",
				SqlQuery.param("productId", productId.getId()), SqlQuery.param("cardNo", cardNo));
		return r == null ? null : r.getString("FleetCode");
	}

	/** The pictures of the key: the customer's own and those of every customer. */
	ArrayList<ImageEntry> getImages(String resourceKey, Integer customerId) throws DatabaseException {
		ArrayList<ImageEntry> images = new ArrayList<>();
		// A null customer id matches only the pictures meant for every customer.
		for (DataRecord r : rows("SELECT Name, Data FROM LoyaltyImage WHERE ResourceKey = :key AND (CustomerId IS NULL OR CustomerId = :customerId) ORDER BY Name",
				SqlQuery.param("key", resourceKey), SqlQuery.param("customerId", customerId))) {
			// Data is cast to byte[], so a column of another type fails here.
			images.add(new ImageEntry(r.getString("Name"), (byte[]) r.getValue("Data")));
		}
		return images;
	}

	/** The card's transactions: its entries made by a receipt, newest first. */
	RecordCursor getTransactionHistory(String cardNo) throws DatabaseException {
		try {
			// The cursor is returned open; the caller has to close it.
			return SqlQuery.query(storage.getConnection(), "SELECT EntryDate, ReceiptNumber, Points, Description FROM LoyaltyEntry"
					+ " WHERE CardNo = :cardNo AND ReceiptNumber IS NOT NULL ORDER BY EntryDate DESC, Id DESC", params(SqlQuery.param("cardNo", cardNo)), null, true);
		} catch (DatabaseException2 e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	/**
	 * The promotion usage by goods: the products of the receipts kept as PC-Loyalty transactions
	 * (voided lines left out), with the number of those receipts, the quantity and the value sold.
	 */
	DataRecord[] getUsageByProduct() throws DatabaseException {
		// Items join on receipt and POS id together, so a receipt id is only matched on its own
		// station. COUNT DISTINCT counts a receipt once, however many of its lines sold the
		// product.
		return rows("SELECT i.ProductId, i.Name, COUNT(DISTINCT t.ReceiptId) AS Receipts, SUM(i.Quantity) AS Quantity, SUM(i.TotalBrutto) AS TotalBrutto"
				+ " FROM LoyaltyTransaction t JOIN ReceiptItem i ON i.ReceiptId = t.ReceiptId AND i.PosId = t.PosId WHERE i.IsStorno = 0"
				+ " GROUP BY i.ProductId, i.Name ORDER BY i.Name");
	}

	/**
	 * The promotion usage by rules: each discount rule with the receipts kept as PC-Loyalty
	 * transactions that sold its product, the quantity and the value sold.
	 */
	DataRecord[] getUsageByRule() throws DatabaseException {
		// Inner joins leave out rules whose product was never sold on a kept transaction.
		return rows("SELECT r.Id, r.Name, r.Value, r.ExternalId, COUNT(DISTINCT t.ReceiptId) AS Receipts, SUM(i.Quantity) AS Quantity,"
				+ " SUM(i.TotalBrutto) AS TotalBrutto FROM LoyaltyRule r JOIN ReceiptItem i ON i.ProductId = r.ProductId AND i.IsStorno = 0"
				+ " JOIN LoyaltyTransaction t ON t.ReceiptId = i.ReceiptId AND t.PosId = i.PosId WHERE r.Kind = 'Discount'"
				+ " GROUP BY r.Id, r.Name, r.Value, r.ExternalId ORDER BY r.Id");
	}

	// --- the PC-Loyalty server link's side (LoyaltyService2, OfflineTransferThread)

	/** Checks that the link's tables answer. */
	void prepare() throws DatabaseException {
		// Throws when the LoyaltyTransaction table cannot be queried.
		first("SELECT COUNT(*) FROM LoyaltyTransaction");
	}

	/** Keeps a paid receipt with a loyalty card as a transaction to send to the loyalty server. */
	void keepTransaction(int receiptId, int posId, String cardNo, String receiptNumber, Amount total) throws DatabaseException {
		// ReceiptServiceRequestId starts as the receipt id; markTransactionSent matches on it.
		update("INSERT INTO LoyaltyTransaction (ReceiptId, PosId, CardNo, ReceiptNumber, Total, ReceiptServiceRequestId, Created)"
				+ " VALUES (:receiptId, :posId, :cardNo, :number, :total, :receiptId, :created)",
				SqlQuery.param("receiptId", receiptId), SqlQuery.param("posId", posId), SqlQuery.param("cardNo", cardNo),
				SqlQuery.param("number", receiptNumber), SqlQuery.param("total", total.toBigDecimal()), SqlQuery.param("created", Clock.now()));
	}

	/** The transactions not sent yet, oldest first. */
	RecordCursor getOfflineTransactions() {
		try {
			// Sent IS NULL marks a transaction as pending. The cursor is returned open for the
			// caller to close.
			return SqlQuery.query(storage.getConnection(), "SELECT * FROM LoyaltyTransaction WHERE Sent IS NULL ORDER BY Created, ReceiptId",
					SqlQuery.newParams(), null, true);
		} catch (DatabaseException2 e) {
			// Unchecked, since this method declares no checked exception.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** The kept transaction of the receipt; null when none is kept. */
	DataRecord getTransaction(int receiptId, int posId) throws DatabaseException {
		return first("SELECT * FROM LoyaltyTransaction WHERE ReceiptId = :receiptId AND PosId = :posId",
				SqlQuery.param("receiptId", receiptId), SqlQuery.param("posId", posId));
	}

	/**
	 * The transaction marked sent with the points the server gave, which go on its card; one
	 * already marked (sent at once and by the offline worker too) is left as it is.
	 */
	void markTransactionSent(int receiptId, int posId, Amount points, DateFormatter sent, Amount requestId) throws DatabaseException {
		// The request id must match and Sent must still be null, so a second mark, or a reply to
		// another request, changes no row and adds no points.
		if (update("UPDATE LoyaltyTransaction SET Sent = :sent, Points = :points WHERE ReceiptId = :receiptId AND PosId = :posId"
				+ " AND ReceiptServiceRequestId = :requestId AND Sent IS NULL", SqlQuery.param("sent", sent), SqlQuery.param("points", points.toBigDecimal()),
				SqlQuery.param("receiptId", receiptId), SqlQuery.param("posId", posId), SqlQuery.param("requestId", requestId.toBigDecimal())) == 0) {
			return;
		}
		// Points go into the card's history only after the mark succeeded. The LEFT JOIN keeps the
		// entry, with a null account, for a card missing from LoyaltyCard.
		update("INSERT INTO LoyaltyEntry (CardNo, AccountNo, EntryDate, Points, Description, ReceiptNumber)"
				+ " SELECT t.CardNo, c.AccountNo, :sent, :points, 'PC-Loyalty', t.ReceiptNumber FROM LoyaltyTransaction t"
				+ " LEFT JOIN LoyaltyCard c ON c.CardNo = t.CardNo WHERE t.ReceiptId = :receiptId AND t.PosId = :posId",
				SqlQuery.param("sent", sent), SqlQuery.param("points", points.toBigDecimal()), SqlQuery.param("receiptId", receiptId),
				SqlQuery.param("posId", posId));
	}

	/**
	 * The shop number given at construction; 0 from the public constructor.
	 */
	int getImportContext() {
		return shopNumber;
	}

	DateFormatter getLastRuleDate() throws DatabaseException, DateException {
		String value = getSyncValue("LastRuleDate");
		// Kept as text in LoyaltySync; null when no date was saved.
		return value == null ? null : Clock.parse("yyyy-MM-dd HH:mm:ss", value);
	}

	void setLastRuleDate(DateFormatter date) throws DatabaseException {
		setSyncValue("LastRuleDate", date.format("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Saves a rule the server sent (a new one, or the one of its external id changed): without
	 * the product of its code it is kept incomplete; its pictures are incomplete when the station
	 * holds pictures of it (key "rule:" + its external id) that the server's rule doesn't name.
	 */
	DiscountRule importRule(RuleItem rule, LoyaltySettings options) throws DatabaseException {
		// A code on no barcode leaves the rule without a product.
		DataRecord product = first("SELECT ProductId FROM Barcode WHERE Code = :code", SqlQuery.param("code", rule.productCode));
		boolean imagesIncomplete = false;
		if (options.resources) {
			// Pictures are keyed "rule:" plus the external id.
			for (ImageEntry image : getImages("rule:" + rule.id, null)) {
				// One picture the server's rule does not name is enough to mark the rule
				// incomplete.
				imagesIncomplete |= !rule.resources.contains(image.getName());
			}
		}
		SqlParameter[] values = {SqlQuery.param("externalId", rule.id), SqlQuery.param("name", rule.name),
				SqlQuery.param("active", rule.active), SqlQuery.param("productId", product == null ? null : product.getInteger("ProductId")),
				SqlQuery.param("value", rule.discount.toBigDecimal()), SqlQuery.param("images", imagesIncomplete)};
		// Update first, then insert only when absent: a known external id is changed in place and
		// a new one is added once. Both statements use the same values.
		update("UPDATE LoyaltyRule SET Name = :name, Active = :active, ProductId = :productId, Value = :value, ImagesIncomplete = :images"
				+ " WHERE ExternalId = :externalId", values);
		update("INSERT INTO LoyaltyRule (Kind, RuleType, Name, Active, ProductId, Value, ExternalId, ImagesIncomplete)"
				+ " SELECT 'Discount', 'Discount', :name, :active, :productId, :value, :externalId, :images"
				+ " WHERE NOT EXISTS (SELECT 1 FROM LoyaltyRule WHERE ExternalId = :externalId)", values);
		// Read back by external id to return the stored row with its own Id.
		return new DiscountRule(first("SELECT * FROM LoyaltyRule WHERE ExternalId = :externalId", SqlQuery.param("externalId", rule.id)));
	}

	List<Integer> getIncompleteRuleIds() {
		return getIds("IncompleteRules");
	}

	void saveIncompleteRuleIds(Integer[] ids) {
		saveIds("IncompleteRules", ids);
	}

	List<Integer> getRulesMissingImages() {
		return getIds("RulesMissingImages");
	}

	void saveRulesMissingImages(Integer[] ids) {
		saveIds("RulesMissingImages", ids);
	}

	/** Sends the pictures of the rules missing them to the server's resource address, each under its name. */
	void uploadResources(String url) {
		try {
			for (Integer ruleId : getRulesMissingImages()) {
				DataRecord rule = getRuleRecord(new ProductRef(ruleId));
				if (rule != null) {
					for (ImageEntry image : getImages("rule:" + rule.getInteger("ExternalId"), null)) {
						// Each name is URL-encoded and appended to the address as is; a space
						// becomes '+', so "a b.png" is sent as "a+b.png".
						LoyaltyServerClient.upload(url + URLEncoder.encode(image.getName(), StandardCharsets.UTF_8), image.getData());
					}
				}
			}
		} catch (Exception e) {
			// Any failure stops the remaining uploads and is rethrown unchecked.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private List<Integer> getIds(String name) {
		ArrayList<Integer> ids = new ArrayList<>();
		String value = getSyncValue(name);
		// No saved value gives an empty list and empty pieces are skipped; a piece that is not a
		// number throws NumberFormatException.
		for (String id : value == null ? new String[0] : value.split(",")) {
			if (!id.isEmpty()) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}

	private void saveIds(String name, Integer[] ids) {
		StringBuilder value = new StringBuilder();
		for (Integer id : ids) {
			// Commas go only between ids, so {3, 7} is saved as "3,7".
			value.append(value.length() == 0 ? "" : ",").append(id);
		}
		try {
			setSyncValue(name, value.toString());
		} catch (DatabaseException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private String getSyncValue(String name) {
		try {
			// Failures become unchecked, so getIds and saveIds need no throws clause.
			DataRecord r = first("SELECT Value FROM LoyaltySync WHERE Name = :name", SqlQuery.param("name", name));
			return r == null ? null : r.getString("Value");
		} catch (DatabaseException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private void setSyncValue(String name, String value) throws DatabaseException {
		// Delete then insert keeps one row per name, whether or not a row existed.
		update("DELETE FROM LoyaltySync WHERE Name = :name", SqlQuery.param("name", name));
		update("INSERT INTO LoyaltySync (Name, Value) VALUES (:name, :value)", SqlQuery.param("name", name), SqlQuery.param("value", value));
	}

	private DataRecord[] rows(String sql, SqlParameter... params) throws DatabaseException {
		ArrayList<DataRecord> result = new ArrayList<>();
		try {
			// All rows are read into memory, and the cursor is closed even when a read fails.
			RecordCursor cursor = SqlQuery.query(storage.getConnection(), sql, params(params), null, true);
			try {
				while (cursor.next()) {
					result.add(cursor.getRecord());
				}
			} finally {
				cursor.close();
			}
		} catch (DatabaseException2 | DataException e) {
			// Both low-level failures reach callers as one DatabaseException.
			throw new DatabaseException(e.getMessage(), e);
		}
		return result.toArray(new DataRecord[0]);
	}

	private DataRecord first(String sql, SqlParameter... params) throws DatabaseException {
		try {
			return SqlQuery.selectFirst(storage.getConnection(), sql, params(params), null, true);
		} catch (DatabaseException2 e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	private int update(String sql, SqlParameter... params) throws DatabaseException {
		try {
			// Returns the number of rows changed; markTransactionSent depends on it.
			return SqlQuery.execute(storage.getConnection(), sql, params(params), "", true);
		} catch (DatabaseException2 e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	private static ArrayList<SqlParameter> params(SqlParameter... params) {
		// A new list on each call, filled in argument order.
		ArrayList<SqlParameter> list = SqlQuery.newParams();
		for (SqlParameter p : params) {
			list.add(p);
		}
		return list;
	}
}
