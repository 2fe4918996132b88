package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.Pos72Receipt;

/**
 * A receipt as the REST sync server exchanges it with the other stations (the billers' frozen
 * receipts): its header (a row of table Receipt: PosId, ReceiptId, Type, ...), its lines (Items),
 * its descriptions (Descriptions) and, when posted, its payments (Payments) and VAT (Vat).
 */
public class BillerReceipt {

	/** The header's columns written besides ReceiptId. */
	static final String[] COLUMNS = {"PosId", "Type", "IsActive", "OperatorId", "PrinterNumber", "DocNr", "OperationDate",
			"TotalBrutto", "PrinterStatus", "ExternalId", "CustomerId"};

	/** Columns with a default a missing value takes. */
	private static final String[][] DEFAULTS = {{"IsActive", "1"}, {"OperationDate", "getdate()"}, {"TotalBrutto", "0"},
			{"PrinterStatus", "0"}};

	/** Tables of the posted lists other than the lines, with their columns besides ReceiptId and PosId. */
	private static final String[][] EXTRA_TABLES = {{"Payments", "ReceiptPayment", "PaymentFormId", "Value"},
			{"Vat", "ReceiptVat", "VatRate", "TotalNetto", "TotalVat", "TotalBrutto"},
			{"Currencies", "ReceiptCurrency", "CurrencyId", "Value", "Rate"}, {"PaymentPlan", "PaymentPlan", "Completed"}};

	private final DataStruct header;
	private final List<BillerReceiptItem> items = new ArrayList<BillerReceiptItem>();
	/**
	 * Starts empty so getDescriptions and toStruct work before descriptions are set.
	 */
	private DataRecord[] descriptions = new DataRecord[0];
	private boolean loaded;
	private boolean modified;

	/**
	 * The receipt a station sent, in the form the server sends receipts in.
	 *
	 * @throws DataException a list of the record is not one of records
	 */
	public BillerReceipt(DataRecord record, boolean modified) throws DataException {
		this.header = DataConverter.toStruct(record);
		this.modified = modified;
		// A record without Items or Descriptions gives empty lists.
		for (DataRecord item : list(record, "Items")) {
			items.add(new BillerReceiptItem(this, item));
		}
		descriptions = list(record, "Descriptions").toArray(new DataRecord[0]);
		// Items and Descriptions leave the header so they are neither written nor compared as
		// header fields.
		header.remove("Items");
		header.remove("Descriptions");
	}

	/**
	 * The receipt of a stored header row; its lines and descriptions are added after.
	 */
	public BillerReceipt(DataRecord row) {
		this.header = DataConverter.toStruct(row);
	}

	private static List<DataRecord> list(DataRecord record, String name) {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		if (record.hasValue(name)) {
			DataList list = record.getList(name);
			for (int i = 0; i < list.size(); i++) {
				rows.add((DataRecord) list.get(i));
			}
		}
		return rows;
	}

	public int getPosId() {
		return header.getInteger("PosId");
	}

	public int getReceiptId() {
		return header.getInteger("ReceiptId");
	}

	public void setReceiptId(int receiptId) {
		header.put("ReceiptId", receiptId);
	}

	public void setActive(boolean active) {
		header.put("IsActive", active ? 1 : 0);
	}

	public void setCreation(DateFormatter creation) {
		header.put("Creation", creation.asTimestamp());
	}

	public void setLastUpdate(DateFormatter lastUpdate) {
		header.put("LastUpdate", lastUpdate.asTimestamp());
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Whether the header holds what the stored one does: the columns the station sent but the
	 * operation date, which the stations send to the second.
	 */
	public boolean matchesHeader(Pos72Receipt stored) {
		for (String column : COLUMNS) {
			// A column the station did not send is no mismatch.
			if (header.hasField(column) && !column.equals("OperationDate")
					&& !same(value(header, column), value(stored.getRecord(), column))) {
				return false;
			}
		}
		return true;
	}

	static Object value(DataRecord record, String column) {
		return record.hasField(column) ? record.getValue(column) : null;
	}

	static boolean same(Object a, Object b) {
		// Two nulls match; null never matches a value.
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			// Numbers compare by value, so 5, 5.0 and 5.00 match whatever their boxed types.
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		}
		// Anything else compares by its text.
		return a.toString().equals(b.toString());
	}

	public List<BillerReceiptItem> getItems() {
		return items;
	}

	public int getItemCount() {
		return items.size();
	}

	public BillerReceiptItem getItem(int index) {
		return items.get(index);
	}

	public void addItem(BillerReceiptItem item) {
		items.add(item);
	}

	/**
	 * The descriptions (DescType, Ordinal, Description) with the receipt's current ids.
	 */
	public DataRecord[] getDescriptions() {
		DataRecord[] rows = new DataRecord[descriptions.length];
		for (int i = 0; i < rows.length; i++) {
			DataStruct row = DataConverter.toStruct(descriptions[i]);
			// The ids are written at each call, so a later setReceiptId shows in the rows.
			row.put("ReceiptId", getReceiptId());
			row.put("PosId", getPosId());
			rows[i] = row;
		}
		return rows;
	}

	public void setDescriptions(DataRecord[] descriptions) {
		this.descriptions = descriptions;
	}

	/**
	 * Gives each line its stored indexes (rows of ReceiptItemIndex, by ReceiptItemId).
	 */
	public void setItemIndex(DataRecord[] rows) {
		for (DataRecord row : rows) {
			for (BillerReceiptItem item : items) {
				// Every line with the row's ReceiptItemId takes the row; a row with no such line
				// is dropped, and lines without an id have -1.
				if (item.getItemId() == row.getInteger("ReceiptItemId")) {
					item.addIndex(row);
				}
			}
		}
	}

	/**
	 * The insert of the header, the ReceiptId given (the :ReceiptId parameter, not among
	 * {@link #getInsertParams()}).
	 *
	 * @param keepTimes the receipt's own Creation and LastUpdate are written, else the database's
	 *                  time
	 */
	public String getInsertSql(boolean keepTimes) {
		// ReceiptId leads and is bound by the caller, outside getInsertParams.
		StringBuilder names = new StringBuilder("ReceiptId");
		StringBuilder values = new StringBuilder(":ReceiptId");
		for (String column : COLUMNS) {
			names.append(", ").append(column);
			// A column with a default reads, say, COALESCE(:TotalBrutto, 0), so a null parameter
			// takes 0, or getdate() for OperationDate.
			values.append(", ").append(withDefault(column));
		}
		if (keepTimes) {
			names.append(", Creation, LastUpdate");
			values.append(", :Creation, :LastUpdate");
		}
		return "INSERT INTO Receipt (" + names + ") VALUES (" + values + ")";
	}

	private static String withDefault(String column) {
		for (String[] fallback : DEFAULTS) {
			if (fallback[0].equals(column)) {
				return "COALESCE(:" + column + ", " + fallback[1] + ")";
			}
		}
		return ":" + column;
	}

	public ArrayList<SqlParameter> getInsertParams() {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		for (String column : COLUMNS) {
			params.add(SqlQuery.param(column, value(header, column)));
		}
		// Creation and LastUpdate are always bound, though only the keepTimes statements name
		// them.
		params.add(SqlQuery.param("Creation", value(header, "Creation")));
		params.add(SqlQuery.param("LastUpdate", value(header, "LastUpdate")));
		return params;
	}

	/**
	 * @param keepTimes as in {@link #getInsertSql(boolean)}: else LastUpdate is the database's time
	 */
	public String getUpdateSql(boolean keepTimes) {
		StringBuilder sql = new StringBuilder("UPDATE Receipt SET ");
		for (String column : COLUMNS) {
			// PosId is part of the key in the WHERE clause and is never changed.
			if (!column.equals("PosId")) {
				sql.append(column).append(" = ").append(withDefault(column)).append(", ");
			}
		}
		// Creation is never updated; LastUpdate is the receipt's own or the database's time.
		sql.append(keepTimes ? "LastUpdate = :LastUpdate" : "LastUpdate = getdate()");
		return sql.append(" WHERE ReceiptId = :ReceiptId AND PosId = :PosId").toString();
	}

	public ArrayList<SqlParameter> getUpdateParams() {
		ArrayList<SqlParameter> params = getInsertParams();
		// ReceiptId is added for the WHERE clause; PosId is already among the insert's params.
		params.add(SqlQuery.param("ReceiptId", getReceiptId()));
		return params;
	}

	/**
	 * The inserts of the receipt's payments and VAT as posted, and of its currencies and payment
	 * plan when asked for.
	 */
	public List<SqlStatement> getExtraStatements(boolean withCurrencies, boolean withPaymentPlan) {
		List<SqlStatement> statements = new ArrayList<SqlStatement>();
		for (String[] table : EXTRA_TABLES) {
			// Payments and VAT are always written; currencies and the payment plan only when asked
			// for.
			if ((table[1].equals("ReceiptCurrency") && !withCurrencies) || (table[1].equals("PaymentPlan") && !withPaymentPlan)) {
				continue;
			}
			for (DataRecord row : list(header, table[0])) {
				StringBuilder names = new StringBuilder("ReceiptId, PosId");
				StringBuilder values = new StringBuilder(":ReceiptId, :PosId");
				ArrayList<SqlParameter> params = SqlQuery.newParams();
				params.add(SqlQuery.param("ReceiptId", getReceiptId()));
				params.add(SqlQuery.param("PosId", getPosId()));
				// In each table entry, index 0 is the list's name in the header and 1 the table,
				// so columns start at 2.
				for (int i = 2; i < table.length; i++) {
					names.append(", ").append(table[i]);
					values.append(", :").append(table[i]);
					params.add(SqlQuery.param(table[i], value(row, table[i])));
				}
				statements.add(new SqlStatement("INSERT INTO " + table[1] + " (" + names + ") VALUES (" + values + ")", params));
			}
		}
		return statements;
	}

	/**
	 * The receipt as the server sends it: the header's fields, Items (each line's fields and
	 * indexes) and Descriptions.
	 */
	public DataStruct toStruct() {
		DataStruct struct = DataConverter.toStruct(header);
		for (String[] table : EXTRA_TABLES) {
			// The posted lists stay out of what is sent; only Items and Descriptions go with the
			// header.
			struct.remove(table[0]);
		}
		List<DataRecord> lines = new ArrayList<DataRecord>();
		for (BillerReceiptItem item : items) {
			lines.add(item.toStruct());
		}
		List<DataRecord> texts = new ArrayList<DataRecord>();
		for (DataRecord description : descriptions) {
			texts.add(description);
		}
		struct.put("Items", DataConverter.toList(lines));
		struct.put("Descriptions", DataConverter.toList(texts));
		return struct;
	}
}
