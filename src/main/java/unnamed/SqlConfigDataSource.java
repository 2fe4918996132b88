/*
 * Serves products, customers, parameters, settings and documents from one SQL database, with every
 * statement going through selectFirst, selectAll or execute. Each of those takes a connection from
 * the database and rethrows the driver's DatabaseException2 as DatabaseException. Simple kinds of
 * data go through readRow, saveRow and deleteRow, which build SQL from the table and key column
 * the constructor registered for the kind and then send a change event to that kind's listeners;
 * addListener replays the stored rows first. Parameters are rows of table Parameter keyed by
 * connection, scope, section and name. Documents are Receipt rows keyed by PosId and ReceiptId:
 * saveReceiptRow writes them with their child rows and readReceipt reads them back, while customer
 * lookups are passed to CustomerDbFactory.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;
import pl.com.galnolix.pos72db.ArticleEntry;
import pl.com.galnolix.pos72db.CustomerDbFactory;
import pl.com.galnolix.pos72db.DictionaryItem;
import pl.com.galnolix.pos72db.ParameterKey;

/**
 * The program's data source on its SQL database ({@link Database}): one for the program, made by
 * the start and handed to every repository. Each kind of data it serves ({@link #isEnabled}) is one
 * table with a key column; a listener of a kind is sent the stored rows of that kind when it
 * registers, and one event for each write of that kind from then on.
 */
public class SqlConfigDataSource implements ConfigDataSource, PosDatabase.ParameterStore {

	/**
	 * Each query asks it for a connection again through connection(). Its last-id query text is
	 * handed to execute whenever an insert must return the new serial key.
	 */
	private final Database database;
	private final ActivityLogger logger;
	/**
	 * May be null. stationPosId and readLastFiscalReportDate then use station number 1.
	 */
	private final Integer posNumber;
	/**
	 * Copy-on-write, so fire can walk the list while another thread registers a listener.
	 * addListener adds the listener before replaying rows, so events of writes made during the
	 * replay also reach it.
	 */
	private final List<ChangeListener2> listeners = new CopyOnWriteArrayList<ChangeListener2>();
	/** The table and key column of each kind of data served. */
	private final Map<DataKind, String[]> tables = new EnumMap<DataKind, String[]>(DataKind.class);

	/**
	 * @param posNumber the number of the station, from the settings
	 */
	public SqlConfigDataSource(Database database, ActivityLogger logger, Integer posNumber) {
		this.database = database;
		this.logger = logger;
		this.posNumber = posNumber;
		// --- kinds served: table and key column
		tables.put(DataKind.CURRENCY, new String[] {"Currency", "CurrencyId"});
		tables.put(DataKind.PAYMENT_FORM, new String[] {"PaymentForm", "PaymentFormId"});
		tables.put(DataKind.PRODUCT, new String[] {"Product", "ProductId"});
		tables.put(DataKind.ASSORTMENT, new String[] {"Assortment", "AssortmentId"});
		tables.put(DataKind.MEASURE_UNIT, new String[] {"UnitName", "UnitNameId"});
		tables.put(DataKind.VAT_RATE, new String[] {"VatRate", "VatRateId"});
		tables.put(DataKind.DOCUMENT, new String[] {"StockDocument", "DocId"});
		tables.put(DataKind.CATEGORY, new String[] {"ProductGroup", "GroupId"});
		tables.put(DataKind.CATEGORY_GROUP, new String[] {"ProductGroupTree", "ProductGroupTreeId"});
		tables.put(DataKind.BARCODE_FORMAT, new String[] {"BarcodeFormat", "BarcodeFormatId"});
		tables.put(DataKind.CODE_DEFINITION, new String[] {"CodeDefinition", "CodeDefinitionId"});
		tables.put(DataKind.CUSTOMER_CARD_FORMAT, new String[] {"CustomerCardFormat", "CustomerCardFormatId"});
		// Discount levels are keyed by LevelNumber. A level record without LevelNumber text is
		// therefore inserted by saveRow, and its number is taken from the last-id query.
		tables.put(DataKind.DISCOUNT_LEVEL, new String[] {"DiscountLevel", "LevelNumber"});
		// Hands the program's id converter to CustomerDbFactory once, when this source is built.
		// The calls below also pass the converter to each factory method.
		CustomerDbFactory.setIdConverter(AppContext.getIdConverter());
	}

	// --- the rows of a kind and their change events

	/**
	 * Sends one event of the kind to every listener registered for it.
	 */
	void fire(DataKind kind, ChangeEvent2.Action action, ConfigScope key, DataRecord record) {
		// One event object is shared by all listeners of the kind. The second onChange argument is
		// false here, as it is in the replay of addListener.
		ChangeEvent2 event = new ChangeEvent2(kind, action, key, record);
		for (ChangeListener2 listener : listeners) {
			// Listeners are matched by their kind, so a listener hears only writes of its own
			// kind.
			if (listener.getKind() == kind) {
				listener.onChange(event, false);
			}
		}
	}

	/**
	 * The row of the kind with the key, or null.
	 */
	DataRecord readRow(DataKind kind, ConfigScope key) throws DatabaseException {
		// Precondition: the kind has a table in tables (isEnabled). The key is bound through
		// toKeyValue, so the key "42" is bound as the integer 42.
		String[] table = tables.get(kind);
		return selectFirst("SELECT * FROM " + table[0] + " WHERE " + table[1] + " = :Key",
				params("Key", toKeyValue(key)));
	}

	/**
	 * Inserts a record of the kind (its key field empty or missing) or updates the stored one, from
	 * its fields named as the table's columns; sends the event and returns the row as stored.
	 */
	DataRecord saveRow(DataKind kind, DataRecord record) throws DatabaseException {
		// Builds the column list, the value list and the SET list in one pass over the record's
		// fields. An insert or an update is then chosen by whether the key field has text.
		String[] table = tables.get(kind);
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		StringBuilder assignments = new StringBuilder();
		// The key column is matched ignoring case and left out of all three lists. For example,
		// fields Name and IsActive give columns "Name, IsActive", values ":Name, :IsActive" and
		// assignments "Name = :Name, IsActive = :IsActive".
		for (Map.Entry<String, Object> field : record.values.entrySet()) {
			if (field.getKey().equalsIgnoreCase(table[1])) {
				continue;
			}
			// The separator depends only on columns, but all three builders grow together, so they
			// stay aligned field by field.
			String separator = columns.length() == 0 ? "" : ", ";
			columns.append(separator).append(field.getKey());
			values.append(separator).append(':').append(field.getKey());
			assignments.append(separator).append(field.getKey()).append(" = :").append(field.getKey());
			Object value = field.getValue();
			// ConfigScope values are unwrapped by toKeyValue, so numeric foreign keys are bound as
			// integers.
			params.add(SqlQuery.param(field.getKey(), value instanceof ConfigScope ? toKeyValue((ConfigScope) value) : value));
		}
		// A record is new when its key field is missing or has no text. A record with a key
		// updates the stored row.
		boolean added = !record.hasText(table[1]);
		ConfigScope key;
		if (added) {
			// The id returned by the database's last-id query becomes the new key, wrapped as its
			// decimal text.
			key = new ConfigScope(String.valueOf(execute("INSERT INTO " + table[0] + " (" + columns + ") VALUES (" + values
					+ ")", params, database.getLastIdQuery())));
		} else {
			key = record.getScope(table[1]);
			params.add(SqlQuery.param("Key", toKeyValue(key)));
			// An update that changes no row means the key is not stored. It is refused and is not
			// turned into an insert.
			if (execute("UPDATE " + table[0] + " SET " + assignments + " WHERE " + table[1] + " = :Key", params, "") == 0) {
				throw new DatabaseException("Brak rekordu " + key + " w tabeli " + table[0]);
			}
		}
		// The row is read back, so the event and the caller see all stored columns, including
		// those the record did not set.
		DataRecord stored = readRow(kind, key);
		// ADDED after an insert, CHANGED after an update.
		fire(kind, added ? ChangeEvent2.Action.ADDED : ChangeEvent2.Action.CHANGED, key, stored);
		return stored;
	}

	/**
	 * Deletes the row of the kind with the key and sends the event.
	 */
	void deleteRow(DataKind kind, ConfigScope key) throws DatabaseException {
		String[] table = tables.get(kind);
		// The count of deleted rows is not checked. The REMOVED event, whose record is null, is
		// sent even when no row had the key.
		execute("DELETE FROM " + table[0] + " WHERE " + table[1] + " = :Key", params("Key", toKeyValue(key)), "");
		fire(kind, ChangeEvent2.Action.REMOVED, key, null);
	}

	@Override
	public boolean isEnabled(DataKind kind) {
		// A kind is served only when the constructor registered a table for it. CUSTOMER, which
		// writeScope and deleteScope fire, has no table here.
		return tables.containsKey(kind);
	}

	/**
	 * Registers the listener and sends it the stored rows of its kind.
	 */
	@Override
	public void addListener(ChangeListener2 listener) {
		listeners.add(listener);
		String[] table = tables.get(listener.getKind());
		// A listener of a kind without a table stays registered for events but gets no stored
		// rows.
		if (table == null) {
			return;
		}
		try {
			// Rows are sent in key order, each as a CHANGED event, so a listener loads its first
			// state the same way it applies later updates.
			for (DataRecord row : selectAll("SELECT * FROM " + table[0] + " ORDER BY " + table[1], SqlQuery.newParams())) {
				ConfigScope key = row.getScope(table[1]);
				listener.onChange(new ChangeEvent2(listener.getKind(), ChangeEvent2.Action.CHANGED, key, row), false);
			}
		} catch (DatabaseException ex) {
			// A failed read is logged, not thrown. selectAll reads every row before the loop
			// starts, so the listener gets no rows at all but stays registered.
			logger.log(Level.SEVERE, "Błąd podczas odczytu danych " + listener.getKind(), ex);
		}
	}

	// --- state

	/**
	 * Whether the database answers.
	 */
	@Override
	public boolean isConnected() {
		try {
			// Any row from the trivial query counts as an answer. A failure is logged as a warning
			// and reported as false.
			return selectFirst("SELECT 1 AS Answer", SqlQuery.newParams()) != null;
		} catch (DatabaseException ex) {
			logger.log(Level.WARNING, "Brak połączenia z bazą danych", ex);
			return false;
		}
	}

	@Override
	public boolean isReady() {
		// Not cached: each call runs the probe query again.
		return isConnected();
	}

	@Override
	public boolean isActive() {
		// Same probe as isConnected.
		return isConnected();
	}

	@Override
	public boolean isConfigured() {
		// Returns true on every call. This source keeps no configuration state of its own.
		return true;
	}

	@Override
	public boolean isAvailable(ProgressMonitor monitor) throws DatabaseException {
		// Unlike isConnected, a failed probe is thrown to the caller. The monitor is not used.
		return selectFirst("SELECT 1 AS Answer", SqlQuery.newParams()) != null;
	}

	@Override
	public Integer getPosNumber() {
		return posNumber;
	}

	// --- parameters (table Parameter: a value by connection, scope, section and name; the
	// default connection and the whole configuration are '')

	private String readParameterRow(String connection, String scope, String section, String key) throws DatabaseException {
		DataRecord row = selectFirst("SELECT Value FROM Parameter WHERE Connection = :Connection AND Scope = :Scope"
				+ " AND Section = :Section AND Name = :Name", params("Connection", connection, "Scope", scope,
						"Section", section, "Name", key));
		// A missing row and a NULL Value both read as "", so they cannot be told apart from a
		// stored empty text. getStockState and isCustomerAccountMode treat "" as not set.
		return row == null || row.getString("Value") == null ? "" : row.getString("Value");
	}

	private void writeParameterRow(String connection, String scope, String section, String key, String value,
			boolean overwrite) throws DatabaseException {
		ArrayList<SqlParameter> params = params("Connection", connection, "Scope", scope, "Section", section, "Name",
				key, "Value", value);
		// ON CONFLICT on the four key columns turns the insert into an upsert. With overwrite the
		// stored value is replaced; without it the stored value is kept and the call still
		// succeeds. This relies on a unique constraint over those columns.
		execute("INSERT INTO Parameter (Connection, Scope, Section, Name, Value) VALUES (:Connection, :Scope, :Section,"
				+ " :Name, :Value) ON CONFLICT (Connection, Scope, Section, Name) DO "
				+ (overwrite ? "UPDATE SET Value = :Value" : "NOTHING"), params, "");
	}

	@Override
	public String readParameter(String section, String key) throws DatabaseException {
		return readParameterRow("", "", section, key);
	}

	@Override
	public String readParameter(String connection, String section, String key) throws DatabaseException {
		return readParameterRow(connection, "", section, key);
	}

	@Override
	public String readParameterFromStore(String connection, String section, String key) throws DatabaseException {
		// Reads the same row as readParameter(connection, section, key).
		return readParameterRow(connection, "", section, key);
	}

	@Override
	public void writeParameter(String connection, String section, String key, String value) throws DatabaseException {
		// Replaces any stored value.
		writeParameterRow(connection, "", section, key, value, true);
	}

	@Override
	public void writeParameter(String section, String key, String value, boolean overwrite) throws DatabaseException {
		writeParameterRow("", "", section, key, value, overwrite);
	}

	/**
	 * The program's parameter store ({@link PosDatabase#getParameterStore()}): the value of the
	 * station (its number as scope) when local, else of every station.
	 *
	 * @throws IllegalStateException the value cannot be written
	 */
	@Override
	public void setValue(String section, String key, String value, boolean local) {
		try {
			// A local value is stored with the station number's text as its scope (station 3
			// writes scope "3"); a shared one uses the whole-configuration scope. The database
			// error is rethrown unchecked.
			writeParameterRow("", local ? String.valueOf(posNumber) : "", section, key, value, true);
		} catch (DatabaseException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	@Override
	public String readConfigValue(ConfigScope scope, String section, String key) throws DatabaseException {
		return readParameterRow("", scope.toString(), section, key);
	}

	@Override
	public void writeConfigValue(ConfigScope scope, String section, String key, String value) throws DatabaseException {
		writeParameterRow("", scope.toString(), section, key, value, true);
	}

	@Override
	public String readValue(String section, String key) throws DatabaseException {
		return readParameterRow("", "", section, key);
	}

	@Override
	public void writeValue(String section, String key, String value, boolean overwrite) throws DatabaseException {
		writeParameterRow("", "", section, key, value, overwrite);
	}

	@Override
	public void deleteValue(String section, String key) throws DatabaseException {
		// Removes only the whole-configuration value of the default connection.
		deleteParameter("", section, key);
	}

	@Override
	public void deleteParameter(String connection, String section, String key) throws DatabaseException {
		// Scope '' limits the delete to whole-configuration values. Values stored for a station
		// scope under the same name are kept.
		execute("DELETE FROM Parameter WHERE Connection = :Connection AND Scope = '' AND Section = :Section AND Name = :Name",
				params("Connection", connection, "Section", section, "Name", key), "");
	}

	@Override
	public void deleteParameters(String connection, String section, String key) throws DatabaseException {
		// Unlike deleteParameter, the connection is not part of the condition. The value is
		// removed from every connection, still only at whole-configuration scope.
		execute("DELETE FROM Parameter WHERE Scope = '' AND Section = :Section AND Name = :Name",
				params("Section", section, "Name", key), "");
	}

	@Override
	public void deleteConfigParameter(ConfigScope scope, String section, String key) throws DatabaseException {
		execute("DELETE FROM Parameter WHERE Connection = '' AND Scope = :Scope AND Section = :Section AND Name = :Name",
				params("Scope", scope.toString(), "Section", section, "Name", key), "");
	}

	@Override
	public void deleteConfigParameters(ConfigScope scope, String section, String key) throws DatabaseException {
		// Removes the value from every non-empty scope of the default connection. The scope
		// argument is not bound.
		execute("DELETE FROM Parameter WHERE Connection = '' AND Scope <> '' AND Section = :Section AND Name = :Name",
				params("Section", section, "Name", key), "");
	}

	/**
	 * Whether a configuration value of the section is stored for some scope.
	 */
	@Override
	public boolean exists(String name) throws DatabaseException {
		// Only non-empty scopes count, and only the section is matched. One such row is enough.
		return selectFirst("SELECT Name FROM Parameter WHERE Scope <> '' AND Section = :Section",
				params("Section", name)) != null;
	}

	/**
	 * The parameters (Section, Name, Value) of the connection whose section is the first element of
	 * the key, and whose name is the second, when there is one; an empty key: of every section.
	 */
	@Override
	public RecordCursor query(String connection, String[] primaryKey) throws DatabaseException {
		ArrayList<SqlParameter> params = params("Connection", connection);
		// Conditions and their parameters are added together for each key element present, so
		// every :name in the text has a value. For example, {"Sale"} adds "AND Section = :Section"
		// and no Name condition. The cursor is returned open, for the caller to close.
		if (primaryKey.length > 0) {
			params.add(SqlQuery.param("Section", primaryKey[0]));
		}
		if (primaryKey.length > 1) {
			params.add(SqlQuery.param("Name", primaryKey[1]));
		}
		try {
			return SqlQuery.query(connection(), "SELECT Section, Name, Value FROM Parameter WHERE Connection = :Connection"
					+ " AND Scope = ''" + (primaryKey.length > 0 ? " AND Section = :Section" : "")
					+ (primaryKey.length > 1 ? " AND Name = :Name" : "") + " ORDER BY Section, Name", params, null, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The stations of the shop (table Pos).
	 */
	@Override
	public RecordCursor loadPrimaryRoot() throws DatabaseException {
		try {
			// Returned open; the caller closes the cursor.
			return SqlQuery.query(connection(), "SELECT * FROM Pos ORDER BY Number", SqlQuery.newParams(), null, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The stations of the shop other than this one.
	 */
	@Override
	public RecordCursor loadSecondaryRoot() throws DatabaseException {
		try {
			// Excludes this station by its Number.
			return SqlQuery.query(connection(), "SELECT * FROM Pos WHERE Number <> :Number ORDER BY Number",
					params("Number", posNumber), null, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	// --- currencies

	@Override
	public DataRecord readCurrency(ConfigScope currency) throws DatabaseException {
		return readRow(DataKind.CURRENCY, currency);
	}

	@Override
	public DataRecord findCurrencyRecord(String uuid) throws DatabaseException {
		// Looks the currency up by its Uuid column rather than by its key. Gives null when none
		// matches.
		return selectFirst("SELECT * FROM Currency WHERE Uuid = :Uuid", params("Uuid", uuid));
	}

	@Override
	public DataRecord saveCurrency(DataRecord currency) throws DatabaseException {
		return saveRow(DataKind.CURRENCY, currency);
	}

	@Override
	public void deleteCurrency(ConfigScope currency) throws DatabaseException {
		deleteRow(DataKind.CURRENCY, currency);
	}

	// --- documents

	@Override
	public DataRecord readPaymentForm(String code) throws DatabaseException {
		// Finds a payment form by its Code. paymentFormId relies on the null this gives for an
		// unknown code.
		return selectFirst("SELECT * FROM PaymentForm WHERE Code = :Code", params("Code", code));
	}

	/**
	 * Links the document to the target document (table ReceiptToReceipt); the link's type is the
	 * device number. A receipt linked to its invoice (the type of an invoice to receipts) is marked
	 * invoiced: the invoice's id and buyer.
	 */
	@Override
	public void linkDocument(ConfigScope document, ConfigScope target, int deviceNumber) throws DatabaseException {
		// Only the ReceiptId part of each key is stored in the link. The queries that read links
		// in this class join on ReceiptId alone.
		execute("INSERT INTO ReceiptToReceipt (ReceiptId, ReceiptId2, Type) VALUES (:ReceiptId, :ReceiptId2, :Type)",
				params("ReceiptId", documentKey(document)[1], "ReceiptId2", documentKey(target)[1], "Type", deviceNumber), "");
		// Only the invoice type changes the target receipt. The invoice's key text goes into
		// InvoiceId, and a subquery on the invoice's PosId and ReceiptId copies its CustomerId.
		if (deviceNumber == OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode()) {
			ArrayList<SqlParameter> key = keyParams(target);
			int[] invoice = documentKey(document);
			key.add(SqlQuery.param("InvoiceId", document.toString()));
			key.add(SqlQuery.param("InvoicePosId", invoice[0]));
			key.add(SqlQuery.param("InvoiceReceiptId", invoice[1]));
			execute("UPDATE Receipt SET InvoiceId = :InvoiceId, CustomerId = (SELECT CustomerId FROM Receipt Invoice"
					+ " WHERE Invoice.PosId = :InvoicePosId AND Invoice.ReceiptId = :InvoiceReceiptId), LastUpdate = getdate()"
					+ " WHERE PosId = :PosId AND ReceiptId = :ReceiptId", key, "");
			// The event carries no record, so a listener must read the receipt again to see the
			// change.
			fire(DataKind.DOCUMENT, ChangeEvent2.Action.CHANGED, target, null);
		}
	}

	@Override
	public void deactivateFrozenBill(ConfigScope bill) throws DatabaseException {
		// Unlike the overload with modifyReceiptStatus, this leaves OrderStatus and LastUpdate
		// unchanged.
		execute("UPDATE Receipt SET IsActive = 0 WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(bill), "");
		fire(DataKind.DOCUMENT, ChangeEvent2.Action.CHANGED, bill, null);
	}

	// --- categories and formats

	/**
	 * @throws DatabaseException also when there is no category with the key
	 */
	@Override
	public DataRecord readCategory(ConfigScope category) throws DatabaseException {
		DataRecord row = readRow(DataKind.CATEGORY, category);
		// Unlike the other readers, a missing category is an error rather than null.
		if (row == null) {
			throw new DatabaseException("Brak kategorii " + category);
		}
		return row;
	}

	@Override
	public DataRecord storeCategory(DataRecord category) throws DatabaseException {
		return saveRow(DataKind.CATEGORY, category);
	}

	@Override
	public void removeCategory(ConfigScope category) throws DatabaseException {
		deleteRow(DataKind.CATEGORY, category);
	}

	@Override
	public DataRecord storeFormat(DataRecord format) throws DatabaseException {
		return saveRow(DataKind.BARCODE_FORMAT, format);
	}

	@Override
	public void removeFormat(ConfigScope format) throws DatabaseException {
		deleteRow(DataKind.BARCODE_FORMAT, format);
	}

	@Override
	public DataRecord saveCardFormat(DataRecord cardFormat) throws DatabaseException {
		return saveRow(DataKind.CUSTOMER_CARD_FORMAT, cardFormat);
	}

	@Override
	public void deleteCardFormat(ConfigScope cardFormat) throws DatabaseException {
		deleteRow(DataKind.CUSTOMER_CARD_FORMAT, cardFormat);
	}

	// --- customer lists (CustomerManager)

	/**
	 * Whether an active customer has an active card with the code (table CustomerCard).
	 */
	@Override
	public boolean customerExists(String customerNumber) throws DatabaseException {
		// True when some active card has the code and the customer it belongs to is active too.
		return selectFirst("SELECT CustomerId FROM CustomerCard WHERE CardCode = :CardCode AND IsActive = 1"
				+ " AND CustomerId IN (SELECT CustomerId FROM Customer WHERE IsActive = 1)",
				params("CardCode", customerNumber)) != null;
	}

	@Override
	public CustomerSummary[] readRecordsByIds(int[] customerIds) throws DatabaseException {
		ArrayList<CustomerSummary> customers = new ArrayList<CustomerSummary>();
		// One query per id. Ids without a customer are skipped, so the result may be shorter than
		// the input but keeps its order.
		for (int customerId : customerIds) {
			DataRecord row = selectFirst("SELECT CustomerId, Name, Nip FROM Customer WHERE CustomerId = :CustomerId",
					params("CustomerId", customerId));
			if (row != null) {
				customers.add(new CustomerSummary(row));
			}
		}
		return customers.toArray(new CustomerSummary[0]);
	}

	@Override
	public RecordInfo[] getRecordInfos() throws DatabaseException {
		ArrayList<RecordInfo> infos = new ArrayList<RecordInfo>();
		// Each customer's id with its LastUpdate, in id order.
		for (DataRecord row : selectAll("SELECT CustomerId, LastUpdate FROM Customer ORDER BY CustomerId",
				SqlQuery.newParams())) {
			infos.add(new RecordInfo(row));
		}
		return infos.toArray(new RecordInfo[0]);
	}

	// --- products (ProductManager)

	/** The columns of table Product a saved product record sets, besides its key. */
	private static final String[] PRODUCT_COLUMNS = {"IsActive", "Name", "AbbrevName", "GroupId", "PackageId",
			"UnitNameId", "ProductType", "VatRateId", "Price1", "Price2", "Price3", "Price4", "KitchenPrinterNumber",
			"PriceModifyLevel", "ExternalId", "Pkwiu", "IsExisable", "hideonpos", "ArticleId", "Kit", "PurchasePrice"};

	/**
	 * The stored product with its default Barcode, its Barcodes (Code, IsDefault) and its
	 * Categories (Cat, CatVal); null when there is none with the key.
	 */
	@Override
	public DataRecord readRecord(ConfigScope product) throws DatabaseException {
		// The Barcode column is the code marked default, or, when none is marked, the lowest code,
		// through ORDER BY IsDefault DESC, Code LIMIT 1.
		DataRecord row = selectFirst("SELECT Product.*, (SELECT Code FROM Barcode WHERE Barcode.ProductId = Product.ProductId"
				+ " ORDER BY IsDefault DESC, Code LIMIT 1) AS Barcode FROM Product WHERE ProductId = :ProductId",
				params("ProductId", toKeyValue(product)));
		if (row == null) {
			return null;
		}
		// The row is copied into a struct so the Barcodes and Categories lists can be added to it.
		DataStruct record = DataConverter.toStruct(row);
		record.put("Barcodes", DataConverter.toList(selectAll("SELECT Code, IsDefault FROM Barcode WHERE ProductId = :ProductId"
				+ " ORDER BY IsDefault DESC, Code", params("ProductId", toKeyValue(product)))));
		record.put("Categories", DataConverter.toList(selectAll("SELECT Cat, CatVal FROM ProductCategory"
				+ " WHERE ProductId = :ProductId ORDER BY Cat", params("ProductId", toKeyValue(product)))));
		return record;
	}

	/**
	 * The stored products with the keys, each with its default Barcode, in the order of their ids.
	 */
	@Override
	public RecordCursor readRecords(List<ConfigScope> products) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < products.size(); i++) {
			// One named parameter per key: three keys give ":Key0, :Key1, :Key2". An empty list is
			// replaced below by the false condition 1 = 0, because "IN ()" is not valid SQL.
			keys.append(i == 0 ? "" : ", ").append(":Key").append(i);
			params.add(SqlQuery.param("Key" + i, toKeyValue(products.get(i))));
		}
		try {
			return SqlQuery.query(connection(), "SELECT Product.*, (SELECT Code FROM Barcode WHERE Barcode.ProductId ="
					+ " Product.ProductId ORDER BY IsDefault DESC, Code LIMIT 1) AS Barcode FROM Product WHERE "
					+ (products.isEmpty() ? "1 = 0" : "ProductId IN (" + keys + ")") + " ORDER BY ProductId", params, null,
					true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	@Override
	public DataRecord readRecord(ConfigScope product, DateFormatter date) throws DatabaseException {
		DataRecord record = readRecord(product);
		if (record == null) {
			return null;
		}
		ArrayList<SqlParameter> params = params("VatRateId", record.getValue("VatRateId"));
		params.add(SqlQuery.param("Date", date));
		// Picks the rate whose validity range contains the date, where a NULL bound is open. When
		// no rate matches, the VatRate field is null.
		DataRecord rate = selectFirst("SELECT Value FROM VatRate WHERE VatRateId = :VatRateId AND (ValidFrom IS NULL"
				+ " OR ValidFrom <= :Date) AND (ValidTo IS NULL OR ValidTo >= :Date)", params);
		DataStruct scoped = DataConverter.toStruct(record);
		scoped.put("VatRate", rate == null ? null : rate.getValue("Value"));
		return scoped;
	}

	@Override
	public ConfigScope findIdByExternalId(String externalId) throws DatabaseException {
		// When several products share an external id, the lowest ProductId is returned.
		DataRecord row = selectFirst("SELECT ProductId FROM Product WHERE ExternalId = :ExternalId ORDER BY ProductId",
				params("ExternalId", externalId));
		return row == null ? null : row.getScope("ProductId");
	}

	@Override
	public HashMap<String, String> readAttributes(int productId) throws DatabaseException {
		HashMap<String, String> attributes = new HashMap<String, String>();
		for (DataRecord row : selectAll("SELECT Name, Value FROM ProductAttribute WHERE ProductId = :ProductId",
				params("ProductId", productId))) {
			attributes.put(row.getString("Name"), row.getString("Value"));
		}
		return attributes;
	}

	/**
	 * Replaces the attributes of the product with the given ones.
	 */
	@Override
	public void writeAttributes(int productId, HashMap<String, String> attributes) throws DatabaseException {
		// Delete, then insert: the map replaces all stored attributes, so an empty map leaves the
		// product with none.
		execute("DELETE FROM ProductAttribute WHERE ProductId = :ProductId", params("ProductId", productId), "");
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			execute("INSERT INTO ProductAttribute (ProductId, Name, Value) VALUES (:ProductId, :Name, :Value)",
					params("ProductId", productId, "Name", attribute.getKey(), "Value", attribute.getValue()), "");
		}
	}

	/**
	 * The value of parameter StockState of section Stock (YES, INFO or NO).
	 */
	@Override
	public StockState getStockState() {
		try {
			String value = readParameter("Stock", "StockState");
			// An unset parameter means NO. A value that is not a StockState name, or a read error,
			// is logged and also gives NO.
			return value.isEmpty() ? StockState.NO : StockState.valueOf(value);
		} catch (DatabaseException | IllegalArgumentException ex) {
			logger.log(Level.SEVERE, "Błąd odczytu kontroli stanów magazynowych", ex);
			return StockState.NO;
		}
	}

	@Override
	public DataRecord read(ConfigScope measureUnit) throws DatabaseException {
		return selectFirst("SELECT * FROM UnitName WHERE UnitNameId = :UnitNameId",
				params("UnitNameId", toKeyValue(measureUnit)));
	}

	@Override
	public ArrayList<ArticleEntry> readEntriesByArticle(int articleId) throws DatabaseException {
		ArrayList<ArticleEntry> entries = new ArrayList<ArticleEntry>();
		for (DataRecord row : selectAll("SELECT * FROM Product WHERE ArticleId = :ArticleId ORDER BY ProductId",
				params("ArticleId", articleId))) {
			entries.add(new ArticleEntry(row));
		}
		return entries;
	}

	@Override
	public ConfigScope[] findProductsByArticle(int articleId) throws DatabaseException {
		return productIds(selectAll("SELECT ProductId FROM Product WHERE ArticleId = :ArticleId ORDER BY ProductId",
				params("ArticleId", articleId)));
	}

	@Override
	public ConfigScope[] findProductsByCode(String code) throws DatabaseException {
		// An unknown code is an error, not an empty array (see foundProductIds).
		return foundProductIds(selectAll("SELECT ProductId FROM Barcode WHERE Code = :Code ORDER BY ProductId",
				params("Code", code)), "Nie ma towaru o kodzie: " + code);
	}

	@Override
	public ConfigScope[] findProductsByCodeRange(String fromCode, String toCode, boolean activeOnly)
			throws DatabaseException {
		// When Code is a text column the range is lexical, so "100" to "200" also takes "1500".
		// With activeOnly false, ":ActiveOnly = 0" is true and inactive products count as well.
		return foundProductIds(selectAll("SELECT DISTINCT Barcode.ProductId FROM Barcode JOIN Product ON Product.ProductId"
				+ " = Barcode.ProductId WHERE Code BETWEEN :FromCode AND :ToCode AND (:ActiveOnly = 0 OR Product.IsActive"
				+ " = 1) ORDER BY Barcode.ProductId", params("FromCode", fromCode, "ToCode", toCode, "ActiveOnly",
						activeOnly ? 1 : 0)), "Nie ma towarów o kodach od " + fromCode + " do " + toCode);
	}

	@Override
	public ConfigScope[] findProductsByBatchExpiry(DateFormatter from, DateFormatter to) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("FromDate", from));
		params.add(SqlQuery.param("ToDate", to));
		return foundProductIds(selectAll("SELECT DISTINCT ProductId FROM ProductBatch WHERE ExpiryDate BETWEEN :FromDate"
				+ " AND :ToDate ORDER BY ProductId", params), "Nie ma towarów z partiami o podanych datach ważności");
	}

	@Override
	public DataRecord saveProduct(DataRecord product) throws DatabaseException {
		DataStruct row = new DataStruct();
		// Only the listed Product columns the record has are copied, so an update changes just
		// those columns.
		for (String column : PRODUCT_COLUMNS) {
			if (product.hasField(column)) {
				row.put(column, product.getValue(column));
			}
		}
		// FleetCode is written only when the record asks for it with a true SaveFleetCode.
		if (product.hasValue("SaveFleetCode") && product.getBoolean("SaveFleetCode")) {
			row.put("FleetCode", product.getValue("FleetCode"));
		}
		// Every save sets LabelPrinted back to 0 and stamps LastUpdate, so a saved product appears
		// in readProductsWithoutLabel.
		row.put("LabelPrinted", 0);
		row.put("LastUpdate", Clock.now().asTimestamp());
		// New product: the row is inserted first so its key exists before barcodes and categories
		// refer to it. saveRow has already sent ADDED with the bare row, and CHANGED follows once
		// codes and categories are stored.
		if (!product.hasText("ProductId")) {
			ConfigScope key = saveRow(DataKind.PRODUCT, row).getScope("ProductId");
			writeCodesAndCategories(key, product);
			fire(DataKind.PRODUCT, ChangeEvent2.Action.CHANGED, key, readRow(DataKind.PRODUCT, key));
			return readRecord(key);
		}
		// Existing product: codes and categories are written before the row, so the CHANGED event
		// from saveRow comes after them.
		ConfigScope key = product.getScope("ProductId");
		row.put("ProductId", product.getValue("ProductId"));
		writeCodesAndCategories(key, product);
		saveRow(DataKind.PRODUCT, row);
		return readRecord(key);
	}

	/**
	 * Makes the record's Barcode the product's default one, and stores its Categories in place of
	 * the product's, each when the record has it.
	 */
	private void writeCodesAndCategories(ConfigScope key, DataRecord product) throws DatabaseException {
		// Clears the default flag on every code of the product, then inserts the code as default,
		// or sets the flag again when that code is already linked. This relies on a unique
		// constraint on (Code, ProductId).
		if (product.hasText("Barcode")) {
			execute("UPDATE Barcode SET IsDefault = 0 WHERE ProductId = :ProductId", params("ProductId", toKeyValue(key)), "");
			execute("INSERT INTO Barcode (Code, ProductId, IsDefault) VALUES (:Code, :ProductId, 1) ON CONFLICT (Code,"
					+ " ProductId) DO UPDATE SET IsDefault = 1", params("Code", product.getString("Barcode"), "ProductId",
							toKeyValue(key)), "");
		}
		// A Categories field, even an empty list, replaces all stored categories. A record without
		// the field keeps them.
		if (product.hasValue("Categories")) {
			DataList categories = product.getList("Categories");
			execute("DELETE FROM ProductCategory WHERE ProductId = :ProductId", params("ProductId", toKeyValue(key)), "");
			for (int i = 0; i < categories.size(); i++) {
				DataRecord category = (DataRecord) categories.get(i);
				execute("INSERT INTO ProductCategory (ProductId, Cat, CatVal) VALUES (:ProductId, :Cat, :CatVal)",
						params("ProductId", toKeyValue(key), "Cat", toKeyValue(category.getScope("Cat")), "CatVal",
								toKeyValue(category.getScope("CatVal"))), "");
			}
		}
	}

	@Override
	public void deleteProduct(ConfigScope product) throws DatabaseException {
		deleteRow(DataKind.PRODUCT, product);
	}

	@Override
	public void setProductActive(ConfigScope product, boolean active) throws DatabaseException {
		// A partial row with the key, IsActive and LastUpdate, so saveRow updates only those
		// columns and sends CHANGED.
		DataStruct row = new DataStruct();
		row.put("ProductId", toKeyValue(product));
		row.put("IsActive", active ? 1 : 0);
		row.put("LastUpdate", Clock.now().asTimestamp());
		saveRow(DataKind.PRODUCT, row);
	}

	@Override
	public String readKit(ConfigScope product) throws DatabaseException {
		DataRecord row = selectFirst("SELECT Kit FROM Product WHERE ProductId = :ProductId",
				params("ProductId", toKeyValue(product)));
		return row == null ? null : row.getString("Kit");
	}

	@Override
	public BigDecimal readStock(ConfigScope product) throws DatabaseException {
		DataRecord row = selectFirst("SELECT Quantity FROM Stock WHERE ProductId = :ProductId",
				params("ProductId", toKeyValue(product)));
		// No Stock row, or a NULL quantity, reads as zero.
		return row == null || row.getDecimal("Quantity") == null ? BigDecimal.ZERO : row.getDecimal("Quantity");
	}

	@Override
	public boolean lockStock(ConfigScope product, Amount amount, boolean evenWithoutStock) throws DatabaseException {
		// Only compares: stock 2 and amount 3 give false unless evenWithoutStock. A product
		// without a stock row counts as stock 0.
		return evenWithoutStock || readStock(product).compareTo(amount.toBigDecimal()) >= 0;
	}

	@Override
	public void setLabelsPrinted(Set<ConfigScope> products) throws DatabaseException {
		// One update and one CHANGED event per product. LastUpdate is not touched.
		for (ConfigScope product : products) {
			DataStruct row = new DataStruct();
			row.put("ProductId", toKeyValue(product));
			row.put("LabelPrinted", 1);
			saveRow(DataKind.PRODUCT, row);
		}
	}

	@Override
	public HashSet<ConfigScope> readProductsWithoutLabel() throws DatabaseException {
		return new HashSet<ConfigScope>(Arrays.asList(productIds(selectAll(
				"SELECT ProductId FROM Product WHERE LabelPrinted = 0", SqlQuery.newParams()))));
	}

	@Override
	public HashMap<String, Amount> readStockBySerialNumbers(String[] serialNumbers) throws DatabaseException {
		HashMap<String, Amount> stock = new HashMap<String, Amount>();
		// Serial numbers without a row are left out. Only when none is found at all is it an
		// error.
		for (String serialNumber : serialNumbers) {
			DataRecord row = selectFirst("SELECT Quantity FROM ProductSerialNumber WHERE SerialNumber = :SerialNumber",
					params("SerialNumber", serialNumber));
			if (row != null) {
				stock.put(serialNumber, Amounts.of(row.getDecimal("Quantity")));
			}
		}
		if (stock.isEmpty()) {
			throw new DatabaseException("Nie ma towaru o numerze seryjnym: " + Arrays.toString(serialNumbers));
		}
		return stock;
	}

	@Override
	public DataRecord[] readRecordsBySerialNumber(String serialNumber) throws DatabaseException {
		// Each product found for the serial number is read in full by readRecord, with its
		// barcodes and categories.
		ConfigScope[] products = foundProductIds(selectAll("SELECT ProductId FROM ProductSerialNumber WHERE SerialNumber ="
				+ " :SerialNumber", params("SerialNumber", serialNumber)), "Nie ma towaru o numerze seryjnym: " + serialNumber);
		DataRecord[] records = new DataRecord[products.length];
		for (int i = 0; i < products.length; i++) {
			records[i] = readRecord(products[i]);
		}
		return records;
	}

	@Override
	public HashMap<String, DataList> readBatches(ConfigScope[] products) throws DatabaseException {
		HashMap<String, DataList> batches = new HashMap<String, DataList>();
		for (ConfigScope product : products) {
			// Batches are ordered by expiry, earliest first. A product without batches gets no map
			// entry, and the map key is the product's key text.
			ArrayList<DataRecord> rows = selectAll("SELECT * FROM ProductBatch WHERE ProductId = :ProductId ORDER BY"
					+ " ExpiryDate, BatchId", params("ProductId", toKeyValue(product)));
			if (!rows.isEmpty()) {
				batches.put(product.toString(), DataConverter.toList(rows));
			}
		}
		return batches;
	}

	@Override
	public DataRecord readBatch(int batchId) throws DatabaseException {
		return selectFirst("SELECT * FROM ProductBatch WHERE BatchId = :BatchId", params("BatchId", batchId));
	}

	@Override
	public ArrayList<DataRecord> readFormulaItems(ConfigScope product) throws DatabaseException {
		// Only the product's first formula (lowest FormulaId) is used. Null means the product has
		// no formula; an empty list means a formula without items.
		DataRecord formula = selectFirst("SELECT FormulaId FROM Formula WHERE ProductId = :ProductId ORDER BY FormulaId",
				params("ProductId", toKeyValue(product)));
		if (formula == null) {
			return null;
		}
		return selectAll("SELECT ProductId, Quantity FROM FormulaItem WHERE FormulaId = :FormulaId ORDER BY FormulaItemId",
				params("FormulaId", formula.getValue("FormulaId")));
	}

	/**
	 * The ProductId of each row.
	 */
	private static ConfigScope[] productIds(ArrayList<DataRecord> rows) {
		ConfigScope[] products = new ConfigScope[rows.size()];
		for (int i = 0; i < products.length; i++) {
			products[i] = rows.get(i).getScope("ProductId");
		}
		return products;
	}

	/**
	 * The ProductId of each row; with no rows, a DatabaseException with the message.
	 */
	private static ConfigScope[] foundProductIds(ArrayList<DataRecord> rows, String noneMessage) throws DatabaseException {
		if (rows.isEmpty()) {
			throw new DatabaseException(noneMessage);
		}
		return productIds(rows);
	}

	// --- customers and discount levels (CustomerDbFactory)

	/**
	 * Whether customers' cards are kept on accounts: the parameter _pcm/supportCustomerAccount is
	 * "1".
	 */
	private boolean isCustomerAccountMode() throws DatabaseException {
		// Compared as text, so an unset parameter ("") means account mode is off.
		return "1".equals(readParameter("_pcm", ParameterKey.supportCustomerAccount.toString()));
	}

	/**
	 * The account of the valid card with the number.
	 */
	@Override
	public ConfigScope findConfigScope(String customerNumber) throws DatabaseException {
		try {
			return CustomerDbFactory.readCardAccountId(connection(), customerNumber, AppContext.getIdConverter(), true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The mother account of the account, or null when it has none.
	 */
	@Override
	public ConfigScope resolveScope(ConfigScope scope) throws DatabaseException {
		try {
			return CustomerDbFactory.readMotherAccountId(connection(), scope, AppContext.getIdConverter(), true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	@Override
	public ConfigScope findScopeByExtId(String externalId) throws DatabaseException {
		DbConnection conn = connection();
		try {
			DataRecord customer = CustomerDbFactory.readCustomerByExtId(externalId, conn, AppContext.getIdConverter());
			return customer == null ? null : customer.getScope("CustomerId");
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		} finally {
			// Closes the connection it took once the lookup is done, whether it succeeded or not.
			conn.close();
		}
	}

	/**
	 * The active accounts of the customer whose active card has the number.
	 */
	@Override
	public int countScopeAccounts(String customerNumber) throws DatabaseException {
		// COUNT(*) gives one row even when nothing matches, so the row is never null here. The
		// count covers the accounts of every customer with an active card of the number.
		DataRecord row = selectFirst("SELECT COUNT(*) AS Accounts FROM CustomerAccount WHERE IsActive = 1 AND CustomerId IN"
				+ " (SELECT CustomerId FROM CustomerCard WHERE CardCode = :CardCode AND IsActive = 1)",
				params("CardCode", customerNumber));
		return row.getInteger("Accounts").intValue();
	}

	/**
	 * The date the valid card with the number was invalidated, or null.
	 */
	@Override
	public DateFormatter getValidityDate(String customerNumber) throws DatabaseException {
		try {
			// Account mode is read from the parameters on each call.
			return CustomerDbFactory.readCardInvalidationDate(connection(), customerNumber, AppContext.getIdConverter(),
					isCustomerAccountMode(), true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The validity (ValidFrom, ValidUntil, Invalidated) of each active card with the number.
	 */
	@Override
	public ArrayList<DataRecord> findValidityRecords(String customerNumber) throws DatabaseException {
		// All active cards with the code, in card-row order.
		return selectAll("SELECT ValidFrom, ValidUntil, Invalidated FROM CustomerCard WHERE CardCode = :CardCode AND IsActive = 1"
				+ " ORDER BY CustomerCardId", params("CardCode", customerNumber));
	}

	/**
	 * The customer of the card with the number; with includeInactive, the card's dates are not
	 * checked.
	 */
	@Override
	public DataRecord readRecord(String customerNumber, boolean includeInactive)
			throws DatabaseException, BusinessException {
		try {
			return CustomerDbFactory.readCustomerByCardCode(connection(), customerNumber, AppContext.getIdConverter(),
					includeInactive, isCustomerAccountMode(), true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean isCardSuspended(String cardCode) throws DatabaseException {
		try {
			return CustomerDbFactory.isCardSuspended(connection(), cardCode, AppContext.getIdConverter(),
					isCustomerAccountMode(), true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	@Override
	public DataRecord readRecordByScope(ConfigScope customer, boolean withAccounts) throws DatabaseException {
		try {
			return CustomerDbFactory.readCustomerById(customer, connection(), AppContext.getIdConverter(), withAccounts, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The customer who owns the account.
	 */
	@Override
	public DataRecord readRecordFromScope(ConfigScope customer) throws DatabaseException {
		try {
			return CustomerDbFactory.readCustomerByAccountId(customer, AppContext.getIdConverter(), connection(), true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The customer with the id, or null.
	 */
	@Override
	public DataRecord findRecord(String customerNumber) throws DatabaseException {
		// The number is used as the customer's id. Accounts are included only in account mode.
		return readRecordByScope(new ConfigScope(customerNumber), isCustomerAccountMode());
	}

	/**
	 * The customers with the NIP or, when there are none, with the registration number.
	 */
	@Override
	public DataRecord[] findRecordsByKey(String key, boolean includeInactive) throws DatabaseException {
		DataRecord[] customers;
		try {
			// NIP is tried first; the key is tried as a licence plate only when no customer has
			// that NIP. Customers flagged IsDeleted are then dropped unless includeInactive is
			// set.
			customers = CustomerDbFactory.findCustomersByNip(connection(), key, AppContext.getIdConverter(), true);
			if (customers.length == 0) {
				customers = CustomerDbFactory.findCustomersByLicensePlate(connection(), key, AppContext.getIdConverter(), true);
			}
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
		ArrayList<DataRecord> found = new ArrayList<DataRecord>();
		for (DataRecord customer : customers) {
			if (includeInactive || !customer.getBoolean("IsDeleted").booleanValue()) {
				found.add(customer);
			}
		}
		return found.toArray(new DataRecord[0]);
	}

	/**
	 * The active customers whose description (type 1) holds the text.
	 */
	@Override
	public DataRecord[] findRecordsByName(String name) throws DatabaseException {
		try {
			return CustomerDbFactory.findCustomersByDescription(connection(), name, AppContext.getIdConverter(), true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * The active customers with their cards (and, with accounts, their accounts, links, person
	 * types and consents).
	 */
	@Override
	public List<DataRecord> listScopes(boolean withAccounts) throws DatabaseException {
		try {
			RecordCursor rows = CustomerDbFactory.readAllCustomersForSync(true, withAccounts, connection(),
					AppContext.getIdConverter());
			try {
				List<DataRecord> customers = new ArrayList<DataRecord>();
				// The cursor is drained into a list and closed in finally, even when reading a row
				// fails.
				while (rows.next()) {
					customers.add(rows.getRecord());
				}
				return customers;
			} finally {
				rows.close();
			}
		} catch (DatabaseException2 | DataException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * Saves the customer with its cards and accounts (a customer without a CustomerId is added)
	 * and sends the change event.
	 */
	@Override
	public DataRecord writeScope(DataRecord customer) throws DatabaseException {
		DataStruct record = DataConverter.toStruct(customer);
		// A record without CustomerId gets DataConverter.defaultScope(). Whether the customer is
		// new is decided by whether that scope is empty.
		if (!record.hasValue("CustomerId")) {
			record.put("CustomerId", DataConverter.defaultScope());
		}
		boolean added = record.getScope("CustomerId").isEmpty();
		try {
			DataRecord stored = CustomerDbFactory.writeCustomer(record, connection(), "", true, true,
					AppContext.getIdConverter(), false, 0);
			// The event key comes from the stored record, so a new customer is announced under the
			// id it was given.
			fire(DataKind.CUSTOMER, added ? ChangeEvent2.Action.ADDED : ChangeEvent2.Action.CHANGED,
					stored.getScope("CustomerId"), stored);
			return stored;
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * Deactivates the customer and its cards and sends the change event.
	 */
	@Override
	public void deleteScope(ConfigScope customer) throws DatabaseException {
		try {
			CustomerDbFactory.deleteCustomerById(customer, connection(), true, AppContext.getIdConverter());
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
		// Sent only after the deactivation succeeded; an exception skips the event.
		fire(DataKind.CUSTOMER, ChangeEvent2.Action.REMOVED, customer, null);
	}

	@Override
	public DataRecord readDiscountScope(ConfigScope discountLevel) throws DatabaseException {
		return readRow(DataKind.DISCOUNT_LEVEL, discountLevel);
	}

	/**
	 * Saves the discount level (LevelNumber, DiscountRate); a level without a number gets the next
	 * one.
	 */
	@Override
	public DataRecord writeDiscountScope(DataRecord discountLevel) throws DatabaseException {
		return saveRow(DataKind.DISCOUNT_LEVEL, discountLevel);
	}

	@Override
	public void deleteDiscountScope(ConfigScope discountLevel) throws DatabaseException {
		deleteRow(DataKind.DISCOUNT_LEVEL, discountLevel);
	}

	/**
	 * The names of table Voivodeship; none when it is empty.
	 */
	@Override
	public String[] getVoivodeshipNames() throws DatabaseException {
		ArrayList<String> names = new ArrayList<String>();
		for (DataRecord row : selectAll("SELECT Name FROM Voivodeship ORDER BY Name", SqlQuery.newParams())) {
			names.add(row.getString("Name"));
		}
		return names.toArray(new String[0]);
	}

	// --- dictionaries and settings

	/**
	 * The entries of the dictionary type (table Dictionary), by key; a new map on each call.
	 */
	@Override
	public Map<String, DictionaryItem> getMapByType(int dictionaryType) {
		// LinkedHashMap keeps the EntryKey order, and a duplicate key keeps the last row. A read
		// error is logged and gives an empty map, not an exception.
		Map<String, DictionaryItem> entries = new LinkedHashMap<String, DictionaryItem>();
		try {
			for (DataRecord row : selectAll("SELECT EntryKey, Code FROM Dictionary WHERE Type = :Type ORDER BY EntryKey",
					params("Type", dictionaryType))) {
				entries.put(row.getString("EntryKey"), new DictionaryItem(row.getString("Code")));
			}
		} catch (DatabaseException ex) {
			logger.log(Level.SEVERE, "Błąd podczas odczytu słownika " + dictionaryType, ex);
		}
		return entries;
	}

	/**
	 * The customer settings: the parameters (Name, Value) of section Customers.
	 */
	@Override
	public DataList getDataList() throws DatabaseException {
		DataList settings = new DataList();
		// Only the whole-configuration rows of the default connection in section Customers.
		settings.items.addAll(selectAll("SELECT Name, Value FROM Parameter WHERE Connection = '' AND Scope = ''"
				+ " AND Section = 'Customers' ORDER BY Name", SqlQuery.newParams()));
		return settings;
	}

	// --- documents (ThreadedDocumentGateway)
	// Receipts and the documents kept as receipts (pay-ins and pay-outs, refunds, frozen bills,
	// release documents) are rows of table Receipt by Type (OperationMode.getTypeCode()), keyed
	// "PosId/ReceiptId", with their lines (ReceiptItem), payments (ReceiptPayment), VAT
	// (ReceiptVat) and descriptions (ReceiptDescription); refunds are linked to their receipt in
	// ReceiptToReceipt (Type = the refund's type).

	private static final String[] RECEIPT_COLUMNS = {"Type", "IsActive", "OperatorId", "PrinterNumber", "DocNr",
			"TotalBrutto", "PrinterStatus", "ExternalId", "CustomerId", "InvoiceId", "Comment"};
	/**
	 * Columns copied into ReceiptItem when the item record has a value for them. Other item fields
	 * are not stored.
	 */
	private static final String[] ITEM_COLUMNS = {"ProductId", "Name", "ProductType", "BasePrice", "Price", "DiscountType",
			"DiscountValue", "VatRate", "Quantity", "TotalBrutto", "TotalNetto", "TotalDiscount", "IsStorno", "IsReturn",
			"Barcode", "FuelCode"};
	/**
	 * Columns copied into ReceiptVat from each Vat entry.
	 */
	private static final String[] VAT_COLUMNS = {"VatRate", "TotalNetto", "TotalVat", "TotalBrutto"};
	/**
	 * Columns copied into ReceiptDescription from each Descriptions entry.
	 */
	private static final String[] DESCRIPTION_COLUMNS = {"DescType", "Ordinal", "Description"};

	/** The PosId of this station (row of table Pos with its number). */
	private int stationPosId() throws DatabaseException {
		// A station number without a Pos row, or no number at all, gives PosId 1.
		DataRecord pos = selectFirst("SELECT PosId FROM Pos WHERE Number = :Number", params("Number", posNumber == null ? 1 : posNumber));
		return pos == null ? 1 : pos.getInteger("PosId");
	}

	/** PosId and ReceiptId of a document key "PosId/ReceiptId" (a bare number is of this station). */
	private int[] documentKey(ConfigScope document) throws DatabaseException {
		try {
			// A key with a slash is split into PosId and ReceiptId by the id converter. A bare
			// "57" is taken as receipt 57 of this station. A key the converter cannot read becomes
			// a DatabaseException.
			if (document.toString().contains("/")) {
				return AppContext.getIdConverter().toNumbers(document);
			}
			return new int[] {stationPosId(), AppContext.getIdConverter().toInteger(document)};
		} catch (DataException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	private ArrayList<SqlParameter> keyParams(ConfigScope document) throws DatabaseException {
		int[] key = documentKey(document);
		return params("PosId", key[0], "ReceiptId", key[1]);
	}

	private static Object timestamp(DateFormatter date) {
		// A null date stays null, so a missing bound is bound as SQL NULL.
		return date == null ? null : date.asTimestamp();
	}

	private static DateFormatter date(DataRecord row, String field) {
		// Null when the query found no row or the field has no value, so a missing receipt and a
		// missing date look the same.
		return row == null || !row.hasValue(field) ? null : Clock.of(row.getDate(field));
	}

	private RecordCursor cursor(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
		// Returned open; the caller closes the cursor.
		try {
			return SqlQuery.query(connection(), sql, params, null, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/** Inserts the columns the record has, plus the fixed ones; returns the new serial id. */
	private int insert(String table, String[] columns, DataRecord source, String lastIdQuery, Object... fixed) throws DatabaseException {
		// The fixed pairs come first and are always inserted; record columns follow only when the
		// record has a value for them. For example, fixed "ReceiptId", 9, "PosId", 2 and a Vat
		// entry with VatRate and TotalBrutto give "(ReceiptId, PosId, VatRate, TotalBrutto) VALUES
		// (:ReceiptId, :PosId, :VatRate, :TotalBrutto)".
		ArrayList<SqlParameter> params = params(fixed);
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		// fixed alternates name and value, so its even indexes are the column names.
		for (int i = 0; i < fixed.length; i += 2) {
			names.append(names.length() == 0 ? "" : ", ").append(fixed[i]);
			values.append(values.length() == 0 ? ":" : ", :").append(fixed[i]);
		}
		for (String column : columns) {
			if (source != null && source.hasValue(column)) {
				names.append(names.length() == 0 ? "" : ", ").append(column);
				values.append(values.length() == 0 ? ":" : ", :").append(column);
				Object value = source.getValue(column);
				// ConfigScope values are stored as their text here, not through toKeyValue as in
				// saveRow.
				params.add(SqlQuery.param(column, value instanceof ConfigScope ? value.toString() : value));
			}
		}
		// With lastIdQuery "" the result is the count of inserted rows; otherwise it is the new
		// id.
		return execute("INSERT INTO " + table + " (" + names + ") VALUES (" + values + ")", params, lastIdQuery);
	}

	private static DataArray structs(List<DataRecord> rows) throws DatabaseException {
		// Each row is copied into a struct and the structs gathered in a typed array. readReceipt
		// and readInvoiceInfo return their lists in this shape.
		DataArray list = new DataArray(DataType.STRUCT);
		try {
			for (DataRecord row : rows) {
				list.add(DataConverter.toStruct(row));
			}
		} catch (DataException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
		return list;
	}

	private static List<DataRecord> rows(DataRecord record, String list) {
		ArrayList<DataRecord> rows = new ArrayList<DataRecord>();
		// A record without the list gives an empty list, so a receipt without Items, Payments, Vat
		// or Descriptions still saves.
		if (record.hasValue(list)) {
			for (int i = 0; i < record.getList(list).size(); i++) {
				rows.add((DataRecord) record.getList(list).get(i));
			}
		}
		return rows;
	}

	/** The PaymentFormId of the code; an unknown code is refused. */
	private int paymentFormId(String code) throws DatabaseException {
		DataRecord form = readPaymentForm(code);
		if (form == null) {
			throw new DatabaseException("Nieznana forma płatności: " + code);
		}
		return form.getInteger("PaymentFormId");
	}

	private void insertPayments(int posId, int receiptId, List<DataRecord> payments) throws DatabaseException {
		// All codes are resolved before the first insert, so an unknown code refuses the whole
		// list before any payment row is written.
		ArrayList<Integer> forms = new ArrayList<Integer>();
		for (DataRecord payment : payments) {
			forms.add(paymentFormId(payment.getString("Code")));
		}
		for (int i = 0; i < payments.size(); i++) {
			execute("INSERT INTO ReceiptPayment (ReceiptId, PosId, PaymentFormId, Value) VALUES (:ReceiptId, :PosId, :PaymentFormId, :Value)",
					params("ReceiptId", receiptId, "PosId", posId, "PaymentFormId", forms.get(i), "Value", payments.get(i).getDecimal("Value")), "");
		}
	}

	/** Saves a document kept as a receipt, of the type given or of the record's Type. */
	private DataRecord saveReceiptRow(DataRecord receipt, OperationMode type) throws DatabaseException {
		// Checks every payment code first, so an unknown code fails before the Receipt row and its
		// lines exist.
		for (DataRecord payment : rows(receipt, "Payments")) {
			paymentFormId(payment.getString("Code"));
		}
		int posId = stationPosId();
		DataStruct header = DataConverter.toStruct(receipt);
		// A given type overrides the record's Type; null keeps the record's own.
		if (type != null) {
			header.put("Type", type.getTypeCode());
		}
		// The header is inserted first to get the ReceiptId its lines refer to. Every child row
		// carries the same ReceiptId and this station's PosId.
		int receiptId = insert("Receipt", RECEIPT_COLUMNS, header, database.getLastIdQuery(), "PosId", posId);
		for (DataRecord item : rows(receipt, "Items")) {
			insert("ReceiptItem", ITEM_COLUMNS, item, "", "ReceiptId", receiptId, "PosId", posId);
		}
		insertPayments(posId, receiptId, rows(receipt, "Payments"));
		for (DataRecord vat : rows(receipt, "Vat")) {
			insert("ReceiptVat", VAT_COLUMNS, vat, "", "ReceiptId", receiptId, "PosId", posId);
		}
		for (DataRecord description : rows(receipt, "Descriptions")) {
			insert("ReceiptDescription", DESCRIPTION_COLUMNS, description, "", "ReceiptId", receiptId, "PosId", posId);
		}
		// The key is rebuilt from PosId and ReceiptId, and the receipt is read back in full, so
		// the event and the caller get the stored lines, payments and descriptions.
		ConfigScope key = AppContext.getIdConverter().toScope(posId, receiptId);
		DataRecord stored = readReceipt(key, false);
		fire(DataKind.DOCUMENT, ChangeEvent2.Action.ADDED, key, stored);
		return stored;
	}

	@Override
	public DataRecord readPaymentForm(ConfigScope paymentForm) throws DatabaseException {
		return readRow(DataKind.PAYMENT_FORM, paymentForm);
	}

	@Override
	public DataRecord savePaymentForm(DataRecord paymentForm) throws DatabaseException {
		return saveRow(DataKind.PAYMENT_FORM, paymentForm);
	}

	@Override
	public void deletePaymentForm(ConfigScope paymentForm) throws DatabaseException {
		deleteRow(DataKind.PAYMENT_FORM, paymentForm);
	}

	@Override
	public int readCounter(OperationMode documentType, int deviceNumber, DateFormatter date) throws DatabaseException {
		// Counters are kept by type, device and year, so numbering starts again each year. No row
		// reads as 0.
		DataRecord row = selectFirst("SELECT Value FROM ReceiptCounter WHERE Type = :Type AND DeviceNumber = :DeviceNumber AND Year = :Year",
				params("Type", documentType.getTypeCode(), "DeviceNumber", deviceNumber, "Year", date.getYear()));
		return row == null ? 0 : row.getInteger("Value");
	}

	@Override
	public void readAndIncrementCounter(OperationMode documentType, int deviceNumber, DateFormatter date, int value) throws DatabaseException {
		ArrayList<SqlParameter> key = params("Type", documentType.getTypeCode(), "DeviceNumber", deviceNumber, "Year", date.getYear(), "Value", value);
		// Adds to an existing counter. When the update changed no row, the counter is created
		// holding the value.
		if (execute("UPDATE ReceiptCounter SET Value = Value + :Value WHERE Type = :Type AND DeviceNumber = :DeviceNumber AND Year = :Year", key, "") == 0) {
			execute("INSERT INTO ReceiptCounter (Type, DeviceNumber, Year, Value) VALUES (:Type, :DeviceNumber, :Year, :Value)", key, "");
		}
	}

	/** The next number "number/register/year", counting from startNumber. */
	@Override
	public String createDocumentNumber(OperationMode documentType, DateFormatter date, int startNumber, int deviceNumber) throws DatabaseException {
		// The number is the counter plus one, raised to startNumber when that is higher, and the
		// counter is then moved by the difference so it equals the number. For example, counter 4
		// and start 1 give 5 (add 1); counter 4 and start 10 give 10 (add 6), and device 2 then
		// yields "10/2/" followed by the year.
		int number = Math.max(readCounter(documentType, deviceNumber, date) + 1, startNumber);
		readAndIncrementCounter(documentType, deviceNumber, date, number - readCounter(documentType, deviceNumber, date));
		return number + "/" + deviceNumber + "/" + date.getYear();
	}

	@Override
	public int readSystemReceiptNumber() throws DatabaseException {
		// The highest ReceiptId of this station plus one, or 1 when it has none. The number is
		// read, not reserved.
		DataRecord row = selectFirst("SELECT COALESCE(MAX(ReceiptId), 0) + 1 AS Next FROM Receipt WHERE PosId = :PosId", params("PosId", stationPosId()));
		return row.getInteger("Next");
	}

	@Override
	public DataRecord saveReceipt(DataRecord receipt) throws DatabaseException {
		// A record with its own Type keeps it; one without a Type is saved as a receipt.
		return saveReceiptRow(receipt, receipt.hasValue("Type") ? null : OperationMode.RECEIPT);
	}

	@Override
	public DataRecord saveCancelledReceipt(DataRecord receipt, int saleOperatorId, int cancelType, boolean cancelled) throws DatabaseException {
		DataStruct cancelledReceipt = DataConverter.toStruct(receipt);
		cancelledReceipt.put("OperatorId", saleOperatorId);
		// A cancelled receipt is stored inactive. CancelType is written by a separate update once
		// the receipt has its key.
		cancelledReceipt.put("IsActive", cancelled ? 0 : 1);
		DataRecord stored = saveReceiptRow(cancelledReceipt, receipt.hasValue("Type") ? null : OperationMode.RECEIPT);
		execute("UPDATE Receipt SET CancelType = :CancelType WHERE PosId = :PosId AND ReceiptId = :ReceiptId",
				params("CancelType", cancelType, "PosId", stored.getInteger("PosId"), "ReceiptId", stored.getInteger("ReceiptId")), "");
		return stored;
	}

	@Override
	public DataRecord saveReleaseDocument(DataRecord document, DataRecord payIn, OperationMode documentType) throws DatabaseException {
		// When a pay-in is given, it is saved as its own PAY_IN document and returned inside the
		// result as ResultPayIn.
		DataStruct stored = DataConverter.toStruct(saveReceiptRow(document, documentType));
		if (payIn != null) {
			stored.put("ResultPayIn", saveReceiptRow(payIn, OperationMode.PAY_IN));
		}
		return stored;
	}

	@Override
	public DataRecord saveDocument(DataRecord document) throws DatabaseException {
		return saveReceiptRow(document, null);
	}

	@Override
	public void saveCancelledDocument(ConfigScope document) throws DatabaseException {
		// Changes only IsActive and LastUpdate; no event is sent.
		execute("UPDATE Receipt SET IsActive = 0, LastUpdate = getdate() WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(document), "");
	}

	@Override
	public DataRecord readReceipt(ConfigScope receipt, boolean lock) throws DatabaseException {
		ArrayList<SqlParameter> key = keyParams(receipt);
		DataRecord header = selectFirst("SELECT * FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId", key);
		if (header == null) {
			return null;
		}
		DataStruct record = DataConverter.toStruct(header);
		// For an invoiced receipt, the invoice's DocNr is added as InvoiceNumber, or null when the
		// invoice row is missing.
		if (header.hasText("InvoiceId")) {
			DataRecord invoice = selectFirst("SELECT DocNr FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId",
					keyParams(header.getScope("InvoiceId")));
			record.put("InvoiceNumber", invoice == null ? null : invoice.getString("DocNr"));
		}
		// Lines and payments come back in insertion order by their serial ids, VAT by rate, and
		// descriptions by type and ordinal.
		record.put("Items", structs(selectAll("SELECT * FROM ReceiptItem WHERE PosId = :PosId AND ReceiptId = :ReceiptId ORDER BY ReceiptItemId", key)));
		record.put("Payments", structs(selectAll("SELECT ReceiptPayment.PaymentFormId, ReceiptPayment.Value, PaymentForm.Code, PaymentForm.Name"
				+ " FROM ReceiptPayment JOIN PaymentForm ON PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId"
				+ " WHERE PosId = :PosId AND ReceiptId = :ReceiptId ORDER BY ReceiptPaymentId", key)));
		record.put("Vat", structs(selectAll("SELECT * FROM ReceiptVat WHERE PosId = :PosId AND ReceiptId = :ReceiptId ORDER BY VatRate", key)));
		record.put("Descriptions", structs(selectAll("SELECT * FROM ReceiptDescription WHERE PosId = :PosId AND ReceiptId = :ReceiptId ORDER BY DescType, Ordinal", key)));
		return record;
	}

	@Override
	public DataRecord readReceipt(int documentType, int operatorId) throws DatabaseException {
		// The latest document of the type by the operator, by highest ReceiptId on any station.
		DataRecord last = selectFirst("SELECT PosId, ReceiptId FROM Receipt WHERE Type = :Type AND OperatorId = :OperatorId ORDER BY ReceiptId DESC LIMIT 1",
				params("Type", documentType, "OperatorId", operatorId));
		return last == null ? null : readReceipt(AppContext.getIdConverter().toScope(last.getInteger("PosId"), last.getInteger("ReceiptId")), false);
	}

	@Override
	public ConfigScope readLastDocument(int documentType, int deviceNumber) throws DatabaseException {
		// The latest document of the type on the printer, by highest ReceiptId, or null.
		DataRecord last = selectFirst("SELECT PosId, ReceiptId FROM Receipt WHERE Type = :Type AND PrinterNumber = :PrinterNumber ORDER BY ReceiptId DESC LIMIT 1",
				params("Type", documentType, "PrinterNumber", deviceNumber));
		return last == null ? null : AppContext.getIdConverter().toScope(last.getInteger("PosId"), last.getInteger("ReceiptId"));
	}

	@Override
	public DateFormatter readReceiptCreationDate(ConfigScope receipt) throws DatabaseException {
		return date(selectFirst("SELECT Creation FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(receipt)), "Creation");
	}

	@Override
	public DateFormatter readLastReceiptUpdate(ConfigScope receipt) throws DatabaseException {
		return date(selectFirst("SELECT LastUpdate FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(receipt)), "LastUpdate");
	}

	@Override
	public void updatePaymentForReceipt(List<DataRecord> payments, ConfigScope receipt) throws DatabaseException {
		int[] key = documentKey(receipt);
		// Every new code is checked before anything changes, so an unknown code leaves the old
		// payments in place.
		for (DataRecord payment : payments) {
			paymentFormId(payment.getString("Code"));
		}
		// The old payments are kept as text such as "A=10.00;B=5.00;" in PaymentHistory before
		// they are deleted and replaced.
		StringBuilder former = new StringBuilder();
		for (DataRecord row : selectAll("SELECT PaymentForm.Code, ReceiptPayment.Value FROM ReceiptPayment JOIN PaymentForm"
				+ " ON PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(receipt))) {
			former.append(row.getString("Code")).append('=').append(row.getString("Value")).append(';');
		}
		execute("INSERT INTO PaymentHistory (ReceiptId, PosId, Payments) VALUES (:ReceiptId, :PosId, :Payments)",
				params("ReceiptId", key[1], "PosId", key[0], "Payments", former.toString()), "");
		execute("DELETE FROM ReceiptPayment WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(receipt), "");
		insertPayments(key[0], key[1], payments);
		execute("UPDATE Receipt SET LastUpdate = getdate() WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(receipt), "");
	}

	@Override
	public int countPaymentHistoryEntries(ConfigScope receipt) throws DatabaseException {
		// Each payment replacement adds one history row, so this counts how often a receipt's
		// payments were changed.
		return selectFirst("SELECT COUNT(*) AS Changes FROM PaymentHistory WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(receipt)).getInteger("Changes");
	}

	@Override
	public DateFormatter readLastDailyReportDate(int registerNumber) throws DatabaseException {
		// MAX gives one row even when nothing matches, with a NULL date, which date() then reads
		// as null.
		return date(selectFirst("SELECT MAX(ReportDate) AS ReportDate FROM DailyReport WHERE PosNumber = :PosNumber",
				params("PosNumber", registerNumber)), "ReportDate");
	}

	@Override
	public DateFormatter readLastFiscalReportDate() throws DatabaseException {
		return readLastDailyReportDate(posNumber == null ? 1 : posNumber);
	}

	@Override
	public ArrayList<DataRecord> calculateFiscalReport(DateFormatter reportDate) throws DatabaseException {
		// Totals per VAT rate of the active receipts whose OperationDate falls on the day of
		// reportDate. Only the receipt type counts.
		return selectAll("SELECT ReceiptVat.VatRate, SUM(ReceiptVat.TotalNetto) AS TotalNetto, SUM(ReceiptVat.TotalVat) AS TotalVat,"
				+ " SUM(ReceiptVat.TotalBrutto) AS TotalBrutto FROM ReceiptVat JOIN Receipt ON Receipt.PosId = ReceiptVat.PosId"
				+ " AND Receipt.ReceiptId = ReceiptVat.ReceiptId WHERE Receipt.Type = :Type AND Receipt.IsActive = 1"
				+ " AND CAST(Receipt.OperationDate AS date) = CAST(:Day AS date) GROUP BY ReceiptVat.VatRate ORDER BY ReceiptVat.VatRate",
				params("Type", OperationMode.RECEIPT.getTypeCode(), "Day", timestamp(reportDate)));
	}

	@Override
	public void updatePrintedReceiptInfo(ConfigScope receipt, DataRecord info) throws DatabaseException {
		int[] key = documentKey(receipt);
		// The print info is replaced as a whole. Each field becomes a Name/Value row with its
		// value as text, so a null field is stored as "null".
		execute("DELETE FROM ReceiptPrintInfo WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(receipt), "");
		for (Map.Entry<String, Object> field : info.values.entrySet()) {
			execute("INSERT INTO ReceiptPrintInfo (ReceiptId, PosId, Name, Value) VALUES (:ReceiptId, :PosId, :Name, :Value)",
					params("ReceiptId", key[1], "PosId", key[0], "Name", field.getKey(), "Value", String.valueOf(field.getValue())), "");
		}
	}

	private void updateReceipt(ConfigScope document, String assignment, Object value) throws DatabaseException {
		ArrayList<SqlParameter> params = keyParams(document);
		params.add(SqlQuery.param("Value", value));
		// The column name is put into the SQL text, so callers pass only fixed column names. Every
		// change also stamps LastUpdate.
		execute("UPDATE Receipt SET " + assignment + " = :Value, LastUpdate = getdate() WHERE PosId = :PosId AND ReceiptId = :ReceiptId", params, "");
	}

	@Override
	public void saveKitchenOrderNumber(ConfigScope document, String orderNumber) throws DatabaseException {
		updateReceipt(document, "KitchenOrderNo", orderNumber);
	}

	@Override
	public void setUpdatedDocumentStatus(ConfigScope document) throws DatabaseException {
		updateReceipt(document, "IsUpdated", 1);
	}

	@Override
	public void setOrderDocumentStatus(ConfigScope document, int status) throws DatabaseException {
		updateReceipt(document, "OrderStatus", status);
	}

	@Override
	public void setBonEditFlag(ConfigScope document, boolean edited) throws DatabaseException {
		updateReceipt(document, "BonEdit", edited ? 1 : 0);
	}

	@Override
	public boolean readBonEditFlag(ConfigScope document) throws DatabaseException {
		DataRecord row = selectFirst("SELECT BonEdit FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(document));
		// A missing receipt reads as not edited.
		return row != null && row.getInteger("BonEdit") == 1;
	}

	/** Marks the documents of the type on the stations for export: not sent (IsSent 0), so they are sent again. */
	@Override
	public void markDocuments(OperationMode documentType, boolean linkedOnly, String[] posIds) throws DatabaseException {
		// Each posId is parsed as an integer, and one that is not a number throws
		// NumberFormatException before its update. With linkedOnly, only documents whose ReceiptId
		// is the source of some link are marked.
		for (String posId : posIds) {
			execute("UPDATE Receipt SET IsSent = 0 WHERE Type = :Type AND PosId = :PosId" + (linkedOnly
					? " AND ReceiptId IN (SELECT ReceiptId FROM ReceiptToReceipt)" : ""),
					params("Type", documentType.getTypeCode(), "PosId", Integer.valueOf(posId)), "");
		}
	}

	/**
	 * "WHERE 1 = 1" lets every filter below be appended as an AND.
	 */
	private static final String DOCUMENT_LIST = "SELECT Receipt.PosId, Receipt.ReceiptId, Receipt.Type, Receipt.DocNr, Receipt.OperationDate,"
			+ " Receipt.TotalBrutto, Receipt.OperatorId, Receipt.IsActive FROM Receipt WHERE 1 = 1";

	@Override
	public RecordCursor listDocumentsByType(OperationMode documentType, DateFormatter from, DateFormatter to, ConfigScope beforeDocumentId) throws DatabaseException {
		return listDocuments(new int[] {documentType.getTypeCode()}, from, to, null, beforeDocumentId, null, null);
	}

	/** The documents of the types from the first date to the second (either may be null), oldest first. */
	@Override
	public RecordCursor listDocuments(int[] documentTypes, DateFormatter from, DateFormatter to, SearchCriteria criteria, ConfigScope beforeDocumentId, Integer maxRowCount, DocumentTypeSet omittedTypes) throws DatabaseException {
		StringBuilder sql = new StringBuilder(DOCUMENT_LIST);
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		StringBuilder types = new StringBuilder();
		// Types become ":Type0, :Type1, …" in an IN list. Null or empty types add no type filter.
		for (int i = 0; documentTypes != null && i < documentTypes.length; i++) {
			types.append(i == 0 ? "" : ", ").append(":Type").append(i);
			params.add(SqlQuery.param("Type" + i, documentTypes[i]));
		}
		if (types.length() > 0) {
			sql.append(" AND Receipt.Type IN (").append(types).append(')');
		}
		// Each omitted type adds its own "<>" condition.
		for (int i = 0; omittedTypes != null && i < omittedTypes.getTypes().size(); i++) {
			sql.append(" AND Receipt.Type <> :Omitted").append(i);
			params.add(SqlQuery.param("Omitted" + i, omittedTypes.getTypes().get(i)));
		}
		if (from != null) {
			sql.append(" AND Receipt.OperationDate >= :FromDate");
			params.add(SqlQuery.param("FromDate", timestamp(from)));
		}
		if (to != null) {
			sql.append(" AND Receipt.OperationDate <= :ToDate");
			params.add(SqlQuery.param("ToDate", timestamp(to)));
		}
		// The text matches anywhere in DocNr; null or empty text is no filter.
		if (criteria != null && criteria.getText() != null && !criteria.getText().isEmpty()) {
			sql.append(" AND Receipt.DocNr LIKE :Text");
			params.add(SqlQuery.param("Text", "%" + criteria.getText() + "%"));
		}
		// Pages backwards: only documents with a lower ReceiptId than the given one.
		if (beforeDocumentId != null && !beforeDocumentId.isEmpty()) {
			sql.append(" AND Receipt.ReceiptId < :BeforeId");
			params.add(SqlQuery.param("BeforeId", documentKey(beforeDocumentId)[1]));
		}
		sql.append(" ORDER BY Receipt.OperationDate, Receipt.ReceiptId");
		// The limit applies after ordering oldest first, so it keeps the oldest matching rows.
		if (maxRowCount != null) {
			sql.append(" LIMIT ").append(maxRowCount.intValue());
		}
		return cursor(sql.toString(), params);
	}

	@Override
	public RecordCursor listInvoiceItems(OperationMode documentType, DateFormatter from, DateFormatter to) throws DatabaseException {
		return cursor("SELECT ReceiptItem.* FROM ReceiptItem JOIN Receipt ON Receipt.PosId = ReceiptItem.PosId AND Receipt.ReceiptId = ReceiptItem.ReceiptId"
				+ " WHERE Receipt.Type = :Type AND Receipt.OperationDate >= :FromDate AND Receipt.OperationDate <= :ToDate ORDER BY ReceiptItem.ReceiptItemId",
				params("Type", documentType.getTypeCode(), "FromDate", timestamp(from), "ToDate", timestamp(to)));
	}

	@Override
	public RecordCursor listReceiptsByNumber(String number, Amount amount) throws DatabaseException {
		// Both the number and the total must match exactly.
		return cursor(DOCUMENT_LIST + " AND Receipt.DocNr = :DocNr AND Receipt.TotalBrutto = :TotalBrutto ORDER BY Receipt.ReceiptId",
				params("DocNr", number, "TotalBrutto", amount.toBigDecimal()));
	}

	@Override
	public RecordCursor listFuelTransactions(DateFormatter from, DateFormatter to) throws DatabaseException {
		return cursor("SELECT ReceiptItem.* FROM ReceiptItem JOIN Receipt ON Receipt.PosId = ReceiptItem.PosId AND Receipt.ReceiptId = ReceiptItem.ReceiptId"
				+ " WHERE ReceiptItem.FuelCode IS NOT NULL AND Receipt.IsActive = 1 AND Receipt.OperationDate >= :FromDate AND Receipt.OperationDate <= :ToDate ORDER BY ReceiptItem.ReceiptItemId",
				params("FromDate", timestamp(from), "ToDate", timestamp(to)));
	}

	@Override
	public boolean checkDocumentsExistBefore(int deviceNumber, ConfigScope beforeDocumentId, DateFormatter beforeDate) throws DatabaseException {
		// True when the device has a document with both a lower ReceiptId and an earlier
		// OperationDate than the given ones.
		return selectFirst("SELECT COUNT(*) AS Documents FROM Receipt WHERE PrinterNumber = :PrinterNumber AND ReceiptId < :BeforeId AND OperationDate < :BeforeDate",
				params("PrinterNumber", deviceNumber, "BeforeId", documentKey(beforeDocumentId)[1], "BeforeDate", timestamp(beforeDate))).getInteger("Documents") > 0;
	}

	/**
	 * The invoice of the id, or of the invoiced receipt of the id: its row (Date, DocNumber,
	 * customerId, operatorId, PosNumber) with its receipts (BaseReceipt); null when there is none.
	 */
	@Override
	public DataRecord readInvoiceInfo(ConfigScope invoice) throws DatabaseException {
		// A key with no row gives null. A non-invoice document is followed through its InvoiceId
		// to its invoice, recursively; without an InvoiceId it gives null.
		DataRecord row = selectFirst("SELECT Type, InvoiceId FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(invoice));
		if (row != null && row.getInteger("Type") != OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode()) {
			return row.hasText("InvoiceId") ? readInvoiceInfo(row.getScope("InvoiceId")) : null;
		}
		DataRecord stored = row == null ? null : readReceipt(invoice, false);
		if (stored == null) {
			return null;
		}
		// The stored receipt is extended with the invoice fields: Date from OperationDate, and
		// PosNumber as the text of the printer number.
		DataStruct record = DataConverter.toStruct(stored);
		record.put("InvoiceId", invoice);
		record.put("Date", stored.getValue("OperationDate"));
		record.put("DocNumber", stored.getString("DocNr"));
		record.put("customerId", stored.getScope("CustomerId"));
		record.put("operatorId", stored.getScope("OperatorId"));
		record.put("PosNumber", String.valueOf(stored.getInteger("PrinterNumber")));
		List<DataRecord> receipts = new ArrayList<DataRecord>();
		// The receipts linked with the invoice type, each read in full. The link is joined on
		// ReceiptId only.
		for (DataRecord link : selectAll("SELECT Receipt.PosId, Receipt.ReceiptId FROM ReceiptToReceipt JOIN Receipt ON Receipt.ReceiptId = ReceiptToReceipt.ReceiptId2"
				+ " WHERE ReceiptToReceipt.ReceiptId = :ReceiptId AND ReceiptToReceipt.Type = :Type ORDER BY Receipt.ReceiptId",
				params("ReceiptId", stored.getInteger("ReceiptId"), "Type", OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode()))) {
			receipts.add(readReceipt(AppContext.getIdConverter().toScope(link.getInteger("PosId"), link.getInteger("ReceiptId")), false));
		}
		record.put("BaseReceipt", structs(receipts));
		return record;
	}

	@Override
	public DataRecord readInvoiceDescription(int year, int number, int deviceNumber) throws DatabaseException {
		return selectFirst("SELECT ReceiptDescription.* FROM ReceiptDescription JOIN Receipt ON Receipt.PosId = ReceiptDescription.PosId"
				+ " AND Receipt.ReceiptId = ReceiptDescription.ReceiptId WHERE Receipt.Type = :Type AND Receipt.DocNr = :DocNr ORDER BY DescType, Ordinal LIMIT 1",
				params("Type", OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode(), "DocNr", number + "/" + deviceNumber + "/" + year));
	}

	@Override
	public DataRecord readInvoiceRecord(int year, int number, int deviceNumber, int userId, int lineCount) throws DatabaseException {
		// The invoice is found by its number text "number/device/year", the form
		// createDocumentNumber builds. userId and lineCount are not used.
		DataRecord receipt = selectFirst("SELECT PosId, ReceiptId FROM Receipt WHERE Type = :Type AND DocNr = :DocNr",
				params("Type", OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode(), "DocNr", number + "/" + deviceNumber + "/" + year));
		return receipt == null ? null : readReceipt(AppContext.getIdConverter().toScope(receipt.getInteger("PosId"), receipt.getInteger("ReceiptId")), false);
	}

	@Override
	public List<pl.com.galnolix.pos72db.Pos72ReceiptDescription> findReceiptDescriptions(int documentType, String filterText) throws DatabaseException {
		List<pl.com.galnolix.pos72db.Pos72ReceiptDescription> descriptions = new ArrayList<pl.com.galnolix.pos72db.Pos72ReceiptDescription>();
		for (DataRecord row : selectAll("SELECT ReceiptDescription.* FROM ReceiptDescription JOIN Receipt ON Receipt.PosId = ReceiptDescription.PosId"
				+ " AND Receipt.ReceiptId = ReceiptDescription.ReceiptId WHERE Receipt.Type = :Type AND Description LIKE :Text ORDER BY Description",
				params("Type", documentType, "Text", "%" + filterText + "%"))) {
			descriptions.add(pl.com.galnolix.pos72db.Pos72ReceiptDescription.of(row));
		}
		return descriptions;
	}

	@Override
	public DataRecord saveRefund(DataRecord refund) throws DatabaseException {
		ConfigScope base = refund.getScope("BaseReceiptId");
		int[] baseKey = documentKey(base);
		// Left to refund is the base total minus the totals of active refunds linked to it. For
		// example, a total of 100 with an active refund of 30 leaves 70, so a new refund of 80 is
		// refused.
		DataRecord left = selectFirst("SELECT Receipt.TotalBrutto - COALESCE((SELECT SUM(Refund.TotalBrutto) FROM Receipt Refund"
				+ " JOIN ReceiptToReceipt ON ReceiptToReceipt.ReceiptId = Refund.ReceiptId WHERE ReceiptToReceipt.ReceiptId2 = Receipt.ReceiptId"
				+ " AND ReceiptToReceipt.Type = :Type AND Refund.IsActive = 1), 0) AS LeftToRefund FROM Receipt"
				+ " WHERE Receipt.PosId = :PosId AND Receipt.ReceiptId = :ReceiptId",
				params("Type", OperationMode.RECEIPT_REFUND.getTypeCode(), "PosId", baseKey[0], "ReceiptId", baseKey[1]));
		// No row means the base receipt does not exist.
		if (left == null) {
			throw new DatabaseException("Brak paragonu " + base);
		}
		if (refund.getDecimal("TotalBrutto").compareTo(left.getDecimal("LeftToRefund")) > 0) {
			throw new DatabaseException("Zwrot (" + refund.getDecimal("TotalBrutto") + ") jest większy niż pozostała wartość paragonu ("
					+ left.getDecimal("LeftToRefund") + ")");
		}
		for (DataRecord item : rows(refund, "Items")) {
			// For each refund line: the base receipt's quantity of that product minus what active
			// refunds already returned, so 5 sold and 2 returned leave 3. Lines are matched by
			// ProductId, so several lines of one product are summed.
			DataRecord quantity = selectFirst("SELECT COALESCE(SUM(Quantity), 0) - COALESCE((SELECT SUM(RefundItem.Quantity) FROM ReceiptItem RefundItem"
					+ " JOIN Receipt Refund ON Refund.ReceiptId = RefundItem.ReceiptId JOIN ReceiptToReceipt ON ReceiptToReceipt.ReceiptId = Refund.ReceiptId"
					+ " WHERE ReceiptToReceipt.ReceiptId2 = :ReceiptId AND ReceiptToReceipt.Type = :Type AND Refund.IsActive = 1"
					+ " AND RefundItem.ProductId = :ProductId), 0) AS LeftQuantity FROM ReceiptItem"
					+ " WHERE PosId = :PosId AND ReceiptId = :ReceiptId AND ProductId = :ProductId",
					params("Type", OperationMode.RECEIPT_REFUND.getTypeCode(), "PosId", baseKey[0], "ReceiptId", baseKey[1],
							"ProductId", item.getInteger("ProductId")));
			// Any line over its remaining quantity refuses the whole refund before anything is
			// written.
			if (item.getDecimal("Quantity").compareTo(quantity.getDecimal("LeftQuantity")) > 0) {
				throw new DatabaseException("Zwrot ilo\u015bci " + item.getDecimal("Quantity").stripTrailingZeros().toPlainString() + " towaru "
						+ item.getString("Name") + " jest wi\u0119kszy ni\u017c ilo\u015b\u0107 pozosta\u0142a na paragonie ("
						+ quantity.getDecimal("LeftQuantity").stripTrailingZeros().toPlainString() + ")");
			}
		}
		// Only after every check passes is the refund saved, linked to its base receipt with the
		// refund type, and read back with its BaseReceiptId.
		DataRecord stored = saveReceiptRow(refund, OperationMode.RECEIPT_REFUND);
		execute("INSERT INTO ReceiptToReceipt (ReceiptId, ReceiptId2, Type) VALUES (:ReceiptId, :ReceiptId2, :Type)",
				params("ReceiptId", stored.getInteger("ReceiptId"), "ReceiptId2", baseKey[1], "Type", OperationMode.RECEIPT_REFUND.getTypeCode()), "");
		return readRefundForReceipt(AppContext.getIdConverter().toScope(stored.getInteger("PosId"), stored.getInteger("ReceiptId")));
	}

	@Override
	public DataRecord saveReturn(DataRecord returnDocument) throws DatabaseException {
		return saveRefund(returnDocument);
	}

	@Override
	public DataRecord readRefund(ConfigScope refund) throws DatabaseException {
		DataRecord stored = readRefundForReceipt(refund);
		if (stored == null) {
			return null;
		}
		DataStruct record = DataConverter.toStruct(stored);
		DataStruct returnDocument = new DataStruct();
		// BaseReceipt here holds one struct, with the refund's own key as DocId.
		returnDocument.put("DocId", refund);
		record.put("BaseReceipt", structs(java.util.Collections.<DataRecord>singletonList(returnDocument)));
		return record;
	}

	@Override
	public DataRecord readRefundForReceipt(ConfigScope returnDocument) throws DatabaseException {
		DataRecord stored = readReceipt(returnDocument, false);
		if (stored == null) {
			return null;
		}
		DataStruct record = DataConverter.toStruct(stored);
		record.put("DocId", returnDocument);
		// The base receipt is found through the refund-type link. Without a link, BaseReceiptId is
		// left unset.
		DataRecord base = selectFirst("SELECT Receipt.PosId, Receipt.ReceiptId FROM ReceiptToReceipt JOIN Receipt ON Receipt.ReceiptId = ReceiptToReceipt.ReceiptId2"
				+ " WHERE ReceiptToReceipt.ReceiptId = :ReceiptId AND ReceiptToReceipt.Type = :Type",
				params("ReceiptId", stored.getInteger("ReceiptId"), "Type", OperationMode.RECEIPT_REFUND.getTypeCode()));
		if (base != null) {
			record.put("BaseReceiptId", AppContext.getIdConverter().toScope(base.getInteger("PosId"), base.getInteger("ReceiptId")));
		}
		return record;
	}

	@Override
	public int repairReturnInvoices() throws DatabaseException {
		// Copies the base receipt's InvoiceId onto refunds that have none while their base has
		// one. Returns the number of refunds updated.
		return execute("UPDATE Receipt SET InvoiceId = (SELECT Base.InvoiceId FROM ReceiptToReceipt JOIN Receipt Base"
				+ " ON Base.ReceiptId = ReceiptToReceipt.ReceiptId2 WHERE ReceiptToReceipt.ReceiptId = Receipt.ReceiptId"
				+ " AND ReceiptToReceipt.Type = :Type), LastUpdate = getdate() WHERE Receipt.Type = :Type AND Receipt.InvoiceId IS NULL"
				+ " AND EXISTS (SELECT 1 FROM ReceiptToReceipt JOIN Receipt Base ON Base.ReceiptId = ReceiptToReceipt.ReceiptId2"
				+ " WHERE ReceiptToReceipt.ReceiptId = Receipt.ReceiptId AND ReceiptToReceipt.Type = :Type AND Base.InvoiceId IS NOT NULL)",
				params("Type", OperationMode.RECEIPT_REFUND.getTypeCode()), "");
	}

	@Override
	public DataRecord readPayInOut(OperationMode documentType, ConfigScope document) throws DatabaseException {
		ArrayList<SqlParameter> params = keyParams(document);
		params.add(SqlQuery.param("PayIn", OperationMode.PAY_IN.getTypeCode()));
		params.add(SqlQuery.param("PayOut", OperationMode.PAY_OUT.getTypeCode()));
		// The document must be a pay-in or pay-out, and of documentType when one is given.
		// Anything else is refused.
		DataRecord row = selectFirst("SELECT * FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId AND Type IN (:PayIn, :PayOut)", params);
		if (row == null || documentType != null && row.getInteger("Type") != documentType.getTypeCode()) {
			throw new DatabaseException("Brak wpłaty/wypłaty " + document);
		}
		DataStruct record = DataConverter.toStruct(row);
		record.put("DocId", document);
		// The payment form of a payment row of the document, when it has one.
		DataRecord form = selectFirst("SELECT PaymentForm.* FROM ReceiptPayment JOIN PaymentForm ON PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId"
				+ " WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(document));
		if (form != null) {
			record.put("PaymentForm", form);
		}
		// Pay-ins and pay-outs are in the default currency (their payment line has no currency).
		DataRecord currency = selectFirst("SELECT * FROM Currency WHERE IsDefault = 1 ORDER BY CurrencyId LIMIT 1", params());
		if (currency != null) {
			record.put("Currency", currency);
		}
		return record;
	}

	@Override
	public DataRecord readShopInfo(boolean company) throws DatabaseException {
		// Missing shop info gives an empty struct rather than null.
		DataRecord row = selectFirst("SELECT * FROM ShopInfo WHERE IsCompany = :IsCompany ORDER BY ShopInfoId LIMIT 1", params("IsCompany", company ? 1 : 0));
		return row == null ? new DataStruct() : row;
	}

	@Override
	public String readStoreInfoText(int id, int deviceNumber) throws DatabaseException {
		// A text stored for the device wins over the shared one stored for device 0. When neither
		// exists, the result is "".
		DataRecord row = selectFirst("SELECT Text FROM ShopInfoText WHERE Id = :Id AND DeviceNumber IN (0, :DeviceNumber) ORDER BY DeviceNumber DESC LIMIT 1",
				params("Id", id, "DeviceNumber", deviceNumber));
		return row == null ? "" : row.getString("Text");
	}

	@Override
	public void saveShopInfo(DataRecord shopInfo) throws DatabaseException {
		// Replaces the single row of the company or shop kind. Only Name, Address and Nip are
		// stored.
		boolean company = shopInfo.hasValue("IsCompany") && shopInfo.getBoolean("IsCompany");
		execute("DELETE FROM ShopInfo WHERE IsCompany = :IsCompany", params("IsCompany", company ? 1 : 0), "");
		insert("ShopInfo", new String[] {"Name", "Address", "Nip"}, shopInfo, "", "IsCompany", company ? 1 : 0);
	}

	@Override
	public void recordDrawerOpening() throws DatabaseException {
		execute("INSERT INTO DrawerOpening (PosId) VALUES (:PosId)", params("PosId", stationPosId()), "");
	}

	/** Saves the bill as a frozen (inactive) receipt. */
	@Override
	public DataRecord freezeBill(DataRecord receipt) throws DatabaseException {
		DataStruct bill = DataConverter.toStruct(receipt);
		// Stored as INACTIVE_RECEIPT with IsActive 1. The result gets its DocId key, which the
		// deactivation methods take.
		bill.put("IsActive", 1);
		DataStruct stored = DataConverter.toStruct(saveReceiptRow(bill, OperationMode.INACTIVE_RECEIPT));
		stored.put("DocId", AppContext.getIdConverter().toScope(stored.getInteger("PosId"), stored.getInteger("ReceiptId")));
		return stored;
	}

	@Override
	public void deactivateFrozenBill(ConfigScope bill, boolean modifyReceiptStatus) throws DatabaseException {
		// Sets OrderStatus to 1 or 0 from modifyReceiptStatus as part of the deactivation.
		execute("UPDATE Receipt SET IsActive = 0, OrderStatus = :Status, LastUpdate = getdate() WHERE PosId = :PosId AND ReceiptId = :ReceiptId",
				addParam(keyParams(bill), "Status", modifyReceiptStatus ? 1 : 0), "");
		fire(DataKind.DOCUMENT, ChangeEvent2.Action.CHANGED, bill, null);
	}

	private static ArrayList<SqlParameter> addParam(ArrayList<SqlParameter> params, String name, Object value) {
		params.add(SqlQuery.param(name, value));
		return params;
	}

	@Override
	public DataRecord freezeAccount(ConfigScope bill, boolean modifyReceiptStatus) throws DatabaseException {
		DataRecord stored = readReceipt(bill, false);
		// The bill is read before its status changes, so the returned record shows the earlier
		// OrderStatus.
		if (modifyReceiptStatus) {
			setOrderDocumentStatus(bill, 1);
		}
		return stored;
	}

	@Override
	public void updateFrozenItem(DataRecord item) throws DatabaseException {
		// Updates one frozen line by its ReceiptItemId; its other columns stay unchanged.
		execute("UPDATE ReceiptItem SET Quantity = :Quantity, TotalBrutto = :TotalBrutto WHERE ReceiptItemId = :ReceiptItemId",
				params("Quantity", item.getDecimal("Quantity"), "TotalBrutto", item.getDecimal("TotalBrutto"), "ReceiptItemId", item.getInteger("ReceiptItemId")), "");
	}

	@Override
	public RecordCursor readLinkedBillItems(String posId) throws DatabaseException {
		// The lines of the station's active frozen bills, in insertion order.
		return cursor("SELECT ReceiptItem.* FROM ReceiptItem JOIN Receipt ON Receipt.PosId = ReceiptItem.PosId AND Receipt.ReceiptId = ReceiptItem.ReceiptId"
				+ " WHERE Receipt.PosId = :PosId AND Receipt.Type = :Type AND Receipt.IsActive = 1 ORDER BY ReceiptItem.ReceiptItemId",
				params("PosId", Integer.valueOf(posId), "Type", OperationMode.INACTIVE_RECEIPT.getTypeCode()));
	}

	@Override
	public DataRecord readBillItem(int documentType, int deviceNumber, int itemId) throws DatabaseException {
		return selectFirst("SELECT ReceiptItem.* FROM ReceiptItem JOIN Receipt ON Receipt.PosId = ReceiptItem.PosId AND Receipt.ReceiptId = ReceiptItem.ReceiptId"
				+ " WHERE Receipt.Type = :Type AND ReceiptItem.ReceiptItemId = :ReceiptItemId", params("Type", documentType, "ReceiptItemId", itemId));
	}

	@Override
	public DataRecord readBillItems(ConfigScope bill, DateFormatter date, boolean frozenBill) throws DatabaseException {
		return readReceipt(bill, false);
	}

	/** Activates the next document; returns its total. */
	@Override
	public Amount activateReceipt(Amount amount, ConfigScope nextDocumentId) throws DatabaseException {
		// Activates the document and returns its stored total.
		updateReceipt(nextDocumentId, "IsActive", 1);
		return Amounts.of(selectFirst("SELECT TotalBrutto FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(nextDocumentId)).getDecimal("TotalBrutto"));
	}

	/** Activates the sale document and links it to its order; returns what is left of the order's total. */
	@Override
	public Amount activateReceipt(ConfigScope saleDocId, Amount amount, ConfigScope orderDocId) throws DatabaseException {
		updateReceipt(saleDocId, "IsActive", 1);
		// Links only the ReceiptId parts of both keys, with the external-order type. The result is
		// the order's total minus amount, so 100 minus 40 gives 60.
		linkDocument(new ConfigScope(String.valueOf(documentKey(saleDocId)[1])), new ConfigScope(String.valueOf(documentKey(orderDocId)[1])), OperationMode.EXTERNAL_ORDER.getTypeCode());
		DataRecord order = selectFirst("SELECT TotalBrutto FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId", keyParams(orderDocId));
		return Amounts.of(order.getDecimal("TotalBrutto")).subtract(amount);
	}

	@Override
	public Amount activateReceipt(ConfigScope saleDocId, DataRecord item, ConfigScope orderDocId) throws DatabaseException {
		return activateReceipt(saleDocId, Amounts.of(item.getDecimal("TotalBrutto")), orderDocId);
	}

	@Override
	public void transferBalances(Country source, Country dest, ArrayList<DataRecord> balances) throws DatabaseException {
		// Every call is refused.
		throw new DatabaseException("Przeniesienie sald między " + source + " a " + dest + " nie jest obsługiwane przez bazę stanowiska");
	}

	@Override
	public ArrayList<DataRecord> saveRecipe(DataRecord recipe, OperationMode documentType) throws DatabaseException {
		saveReceiptRow(recipe, documentType);
		// Returns the recipe's own Items records, not the lines as stored.
		return new ArrayList<DataRecord>(rows(recipe, "Items"));
	}

	private DataRecord pending() throws DatabaseException {
		DataStruct record = new DataStruct();
		// The pending document is a single set of Name/Value rows.
		for (DataRecord row : selectAll("SELECT Name, Value FROM PendingDocument ORDER BY Name", SqlQuery.newParams())) {
			record.put(row.getString("Name"), row.getString("Value"));
		}
		// No rows give null, which readDocumentFlag reads as no pending document.
		return record.values.isEmpty() ? null : record;
	}

	@Override
	public DataRecord saveDataRecord(DataRecord record) throws DatabaseException {
		storeDataRecord(record);
		return pending();
	}

	@Override
	public DataRecord loadDataRecord() throws DatabaseException {
		return pending();
	}

	/** Keeps the plain fields of the pending document (one at a time). */
	@Override
	public void storeDataRecord(DataRecord record) throws DatabaseException {
		// Deleting first keeps a single pending document at a time.
		execute("DELETE FROM PendingDocument", SqlQuery.newParams(), "");
		for (Map.Entry<String, Object> field : record.values.entrySet()) {
			// Nested lists and records are skipped, and other values are stored as text, so they
			// come back as strings.
			if (!(field.getValue() instanceof DataList) && !(field.getValue() instanceof DataRecord)) {
				execute("INSERT INTO PendingDocument (Name, Value) VALUES (:Name, :Value)",
						params("Name", field.getKey(), "Value", field.getValue() == null ? null : String.valueOf(field.getValue())), "");
			}
		}
	}

	@Override
	public void saveDocumentFrom(DataRecord document) throws DatabaseException {
		saveReceiptRow(document, null);
	}

	@Override
	public DataRecord loadPendingRecord() throws DatabaseException {
		DataRecord record = pending();
		// Read, then cleared, so each pending document is loaded only once.
		execute("DELETE FROM PendingDocument", SqlQuery.newParams(), "");
		return record;
	}

	@Override
	public DataRecord persistDataRecord(DataRecord record) throws DatabaseException {
		return saveDataRecord(record);
	}

	@Override
	public boolean readDocumentFlag() throws DatabaseException {
		return pending() != null;
	}

	/** The settings of the type: Type, the comment Texts of its documents (table DocumentText) and CommentObligatory (table DocumentSetting). */
	@Override
	public DataRecord readDocumentByType(OperationMode documentType) throws DatabaseException {
		DataStruct record = new DataStruct();
		record.put("Type", documentType.getTypeCode());
		DataArray texts = new DataArray(DataType.STRING);
		try {
			for (DataRecord row : selectAll("SELECT Text FROM DocumentText WHERE Type = :Type ORDER BY Ordinal", params("Type", documentType.getTypeCode()))) {
				texts.add(row.getString("Text"));
			}
		} catch (DataException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
		record.put("Texts", texts);
		DataRecord setting = selectFirst("SELECT CommentObligatory FROM DocumentSetting WHERE Type = :Type", params("Type", documentType.getTypeCode()));
		// False when the type has no setting row.
		record.put("CommentObligatory", setting != null && setting.getBoolean("CommentObligatory"));
		return record;
	}

	@Override
	public void writeDocumentSettings(OperationMode documentType, List<String> texts, boolean commentObligatory)
			throws DatabaseException {
		int type = documentType.getTypeCode();
		// The texts are replaced as a whole and numbered from 1 in list order. The setting row is
		// replaced the same way.
		execute("DELETE FROM DocumentText WHERE Type = :Type", params("Type", type), "");
		int ordinal = 0;
		for (String text : texts) {
			execute("INSERT INTO DocumentText (Type, Ordinal, Text) VALUES (:Type, :Ordinal, :Text)",
					params("Type", type, "Ordinal", ++ordinal, "Text", text), "");
		}
		execute("DELETE FROM DocumentSetting WHERE Type = :Type", params("Type", type), "");
		execute("INSERT INTO DocumentSetting (Type, CommentObligatory) VALUES (:Type, :CommentObligatory)",
				params("Type", type, "CommentObligatory", commentObligatory ? 1 : 0), "");
	}

	@Override
	public void deactivateDiscountRules() throws DatabaseException {
		// Turns off every promotion rule in one statement.
		execute("UPDATE DiscountRule SET IsActive = 0", SqlQuery.newParams(), "");
	}

	// --- workstations (ParameterGateway)

	@Override
	public RecordCursor listCashDeskGroups(boolean includeInactive) throws DatabaseException {
		try {
			// includeInactive drops the IsActive filter.
			return SqlQuery.query(connection(), "SELECT * FROM CashDeskGroup" + (includeInactive ? "" : " WHERE IsActive = 1")
					+ " ORDER BY Name", SqlQuery.newParams(), null, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * Kept as the parameter of the name in section ConfigRefresh.
	 */
	@Override
	public void requestRefresh(String name, ConfigRefreshRequest request) throws DatabaseException {
		// The request's enum name is stored as the value, replacing any earlier request stored
		// under the name.
		writeParameterRow("", "", "ConfigRefresh", name, request.name(), true);
	}

	// --- discount rules

	/**
	 * The promotion rules (table DiscountRule), each with its Params (DiscountRuleParam) and
	 * Products (DiscountRuleProduct) lists.
	 */
	@Override
	public ArrayList<DataRecord> readDiscountRules() throws DatabaseException {
		ArrayList<DataRecord> rules = new ArrayList<DataRecord>();
		// Rules come in Priority order, then by id; DiscountRuleId is renamed RuleId.
		for (DataRecord row : selectAll("SELECT DiscountRuleId AS RuleId, Name, Type, IsActive, Priority, Data1, Data2,"
				+ " Int1, Int2, Int3, Int4, Int5, Number1, Number2, Number3, Number4, Str1, Str2, CardType, ExternalId,"
				+ " LastUpdate FROM DiscountRule ORDER BY Priority, DiscountRuleId", SqlQuery.newParams())) {
			DataStruct rule = new DataStruct();
			rule.values.putAll(row.values);
			// Two more queries per rule fetch its Params and Products.
			ArrayList<SqlParameter> key = params("RuleId", row.getInteger("RuleId"));
			rule.put("Params", structs(selectAll("SELECT ParamType, Param1, Param2 FROM DiscountRuleParam"
					+ " WHERE RuleId = :RuleId", key)));
			rule.put("Products", structs(selectAll("SELECT ProductId, productcode, Type, quantity, price, Param1"
					+ " FROM DiscountRuleProduct WHERE RuleId = :RuleId", key)));
			rules.add(rule);
		}
		return rules;
	}

	// --- SQL helpers

	static ArrayList<SqlParameter> params(Object... namesAndValues) {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		// Arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
		// on the last name, and a name that is not a String throws ClassCastException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(SqlQuery.param((String) namesAndValues[i], namesAndValues[i + 1]));
		}
		return params;
	}

	/**
	 * A numeric key as a number, any other as its text.
	 */
	static Object toKeyValue(ConfigScope key) {
		String text = key.toString();
		// An optional minus and up to nine digits, so the value always fits an int. "123" is bound
		// as 123, while "1234567890" and "A1" stay text.
		return text.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(text) : text;
	}

	DbConnection connection() throws DatabaseException {
		try {
			// A connection is taken on each call. TransactionStateException is rethrown as
			// DatabaseException.
			return database.getConnection();
		} catch (TransactionStateException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	DataRecord selectFirst(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
		try {
			return SqlQuery.selectFirst(connection(), sql, params, null, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	ArrayList<DataRecord> selectAll(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
		try {
			// Reads every row into a list and closes the cursor in finally, even when reading
			// fails.
			RecordCursor cursor = SqlQuery.query(connection(), sql, params, null, true);
			try {
				ArrayList<DataRecord> rows = new ArrayList<DataRecord>();
				while (cursor.next()) {
					rows.add(cursor.getRecord());
				}
				return rows;
			} finally {
				cursor.close();
			}
		} catch (DatabaseException2 | DataException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	/**
	 * @return the id lastIdQuery reads, or else the count of rows changed
	 */
	int execute(String sql, ArrayList<SqlParameter> params, String lastIdQuery) throws DatabaseException {
		try {
			// Returns the new id when lastIdQuery reads one; with "" it returns the count of rows
			// changed.
			return SqlQuery.execute(connection(), sql, params, lastIdQuery, true);
		} catch (DatabaseException2 ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}
}
