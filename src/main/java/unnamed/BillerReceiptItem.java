package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.com.galnolix.pos72db.Pos72ReceiptItem;

/**
 * A line of a {@link BillerReceipt} (a row of table ReceiptItem): its product, prices, quantity
 * and totals, negative for a returned line as the server reads them, and its indexes (ItemIndex).
 */
public class BillerReceiptItem {

	/** The columns written besides ReceiptId and PosId. */
	private static final String[] COLUMNS = {"ProductId", "Name", "ProductType", "BasePrice", "Price", "DiscountType",
			"DiscountValue", "VatRate", "Quantity", "TotalBrutto", "TotalNetto", "TotalDiscount", "IsStorno", "IsReturn", "Barcode",
			"PriceMin", "ExtReceiptItemId", "ExternalId"};

	/** Columns stored without sign, the line's IsReturn telling a return. */
	private static final List<String> SIGNED = List.of("Quantity", "TotalBrutto", "TotalNetto");

	/** Columns that are 0 when missing. */
	private static final List<String> ZERO_DEFAULT = List.of("ProductType", "DiscountType", "DiscountValue", "TotalDiscount",
			"IsStorno", "IsReturn");

	private final BillerReceipt receipt;
	private final DataStruct record;
	private final ProductItem product;
	private GastroSet gastroSet;
	private final List<DataRecord> index = new ArrayList<DataRecord>();
	private int sequence;

	/**
	 * A line as a station sent it.
	 */
	public BillerReceiptItem(BillerReceipt receipt, DataRecord line) {
		this.receipt = receipt;
		this.record = DataConverter.toStruct(line);
		// A station's line has no product, so getGastroSet can only use the set sent with it.
		this.product = null;
		if (line.hasValue("ItemIndex")) {
			DataList rows = line.getList("ItemIndex");
			for (int i = 0; i < rows.size(); i++) {
				index.add((DataRecord) rows.get(i));
			}
			// ItemIndex leaves the fields so it is not written as a column; toStruct puts it back
			// from the index list.
			record.remove("ItemIndex");
		}
		if (line.hasValue("Sequence")) {
			sequence = line.getInteger("Sequence");
		}
		if (line.hasValue("GastroSetList")) {
			gastroSet = GastroSet.of(line.getRecord("GastroSetList"));
			// The sent set leaves the fields so it is not written as a column.
			record.remove("GastroSetList");
		}
	}

	/**
	 * A stored line read with its product's columns.
	 */
	public BillerReceiptItem(BillerReceipt receipt, DataRecord row, ProductItem product, VatRateTable vatRates) {
		this.receipt = receipt;
		this.record = DataConverter.toStruct(row);
		this.product = product;
	}

	/**
	 * The line of an element of the set line: the element's product, name and price, at the set's
	 * VAT rate, linked to the set's line (ExtReceiptItemId).
	 */
	public BillerReceiptItem(BillerReceipt receipt, BillerReceiptItem set, GastroElementDef element) {
		this.receipt = receipt;
		this.product = null;
		this.record = new DataStruct();
		record.put("ProductId", element.getProductId());
		record.put("Name", element.getName());
		record.put("BasePrice", element.getPrice());
		record.put("Price", element.getPrice());
		// The element takes the set line's VAT rate, null if the set line has none.
		record.put("VatRate", BillerReceipt.value(set.record, "VatRate"));
		// Linked by the set line's id, -1 while the set line has none.
		record.put("ExtReceiptItemId", set.getItemId());
	}

	BillerReceipt getReceipt() {
		return receipt;
	}

	public int getItemId() {
		// -1 marks a line that has no ReceiptItemId yet.
		return record.hasValue("ReceiptItemId") ? record.getInteger("ReceiptItemId") : -1;
	}

	public void setItemId(int itemId) {
		record.put("ReceiptItemId", itemId);
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public ItemKind getKind() {
		// A missing ProductType reads as 0, as the insert writes it.
		return ItemKind.ofProductType(record.hasValue("ProductType") ? record.getInteger("ProductType") : 0);
	}

	public boolean isReturn() {
		return flag("IsReturn");
	}

	public void setReturn(boolean value) {
		record.put("IsReturn", value ? 1 : 0);
	}

	private boolean flag(String column) {
		Object value = BillerReceipt.value(record, column);
		// A flag may come as Boolean or as a number; missing reads as false, and text that is not
		// an integer throws NumberFormatException.
		return value instanceof Boolean ? (Boolean) value : value != null && Integer.parseInt(value.toString()) != 0;
	}

	public Amount getQuantity() {
		return Amounts.of(record.hasValue("Quantity") ? record.getDecimal("Quantity") : BigDecimal.ZERO);
	}

	public void setQuantity(Amount quantity) {
		record.put("Quantity", quantity.toBigDecimal());
	}

	public ItemPrices getPrices() {
		// A missing price is passed as null.
		return new ItemPrices((BigDecimal) decimal("BasePrice"), (BigDecimal) decimal("Price"));
	}

	public void setPrices(ItemPrices prices) {
		record.put("BasePrice", prices.getValue(PriceLevel.BASE));
		record.put("Price", prices.getValue(PriceLevel.PRICE));
	}

	private Object decimal(String column) {
		return record.hasValue(column) ? record.getDecimal(column) : null;
	}

	/**
	 * Whether the line's product is sold in a package of another product (PackageId).
	 */
	public boolean hasPackage() {
		return record.hasValue("PackageId");
	}

	/**
	 * Makes the line one of its package's product.
	 */
	public void expandPackage() {
		record.put("ProductId", record.getInteger("PackageId"));
		// PackageId is cleared so hasPackage is false afterwards.
		record.put("PackageId", null);
	}

	/**
	 * The set of the set line: the one a station sent with the line (GastroSetList, as the
	 * products are sent), else its product's; one with no elements when there is neither.
	 */
	public GastroSetDef getGastroSet() {
		GastroSet set = gastroSet != null ? gastroSet : product == null ? null : product.getGastroSet();
		// Never null: with no set, one with no elements is returned.
		return set != null ? set : new GastroSet(Collections.<GastroElement>emptyList());
	}

	/**
	 * Whether the line holds what the stored one does: of product, price, quantity, total, cancel and
	 * return, those the station sent.
	 */
	public boolean matches(Pos72ReceiptItem stored) {
		for (String column : new String[] {"ProductId", "Price", "Quantity", "TotalBrutto", "IsStorno", "IsReturn"}) {
			// Signed columns compare without sign, so a returned line sent with Quantity -2
			// matches a stored 2.
			if (record.hasField(column) && !BillerReceipt.same(stored(column), BillerReceipt.value(stored.getRecord(), column))) {
				return false;
			}
		}
		return true;
	}

	/** The column's value as stored: without sign where the sign marks a return. */
	private Object stored(String column) {
		Object value = BillerReceipt.value(record, column);
		if (value != null && SIGNED.contains(column)) {
			// -2.500 gives 2.500; IsReturn carries the return.
			return new BigDecimal(value.toString()).abs();
		}
		return value;
	}

	public List<ItemIndexSet> getIndexSets() {
		List<ItemIndexSet> sets = new ArrayList<ItemIndexSet>();
		if (!index.isEmpty()) {
			sets.add(new ItemIndexSet(this, index));
		}
		return sets;
	}

	void addIndex(DataRecord row) {
		index.add(row);
	}

	/**
	 * @param keepIds the line's own ReceiptItemId is written, else the database gives one
	 */
	public String getInsertSql(boolean keepIds) {
		// Without keepIds the ReceiptItemId parameter is still bound but not named in the
		// statement.
		StringBuilder names = new StringBuilder(keepIds ? "ReceiptItemId, ReceiptId, PosId" : "ReceiptId, PosId");
		StringBuilder values = new StringBuilder(keepIds ? ":ReceiptItemId, :ReceiptId, :PosId" : ":ReceiptId, :PosId");
		for (String column : COLUMNS) {
			names.append(", ").append(column);
			// Columns in ZERO_DEFAULT read COALESCE(:IsStorno, 0), so a missing value is written
			// as 0.
			values.append(", ").append(ZERO_DEFAULT.contains(column) ? "COALESCE(:" + column + ", 0)" : ":" + column);
		}
		return "INSERT INTO ReceiptItem (" + names + ") VALUES (" + values + ")";
	}

	public ArrayList<SqlParameter> getInsertParams() {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("ReceiptId", receipt.getReceiptId()));
		params.add(SqlQuery.param("PosId", receipt.getPosId()));
		params.add(SqlQuery.param("ReceiptItemId", getItemId()));
		for (String column : COLUMNS) {
			params.add(SqlQuery.param(column, stored(column)));
		}
		return params;
	}

	/**
	 * The line as the server sends it: its fields, Sequence and its indexes (ItemIndex: Type,
	 * Ordinal, ItemIndex).
	 */
	public DataStruct toStruct() {
		DataStruct struct = DataConverter.toStruct(record);
		if (record.hasField("Name")) {
			struct.remove("Name");
			struct.put("Name", record.getValue("Name"));
		}
		// Sequence is kept outside the fields and always sent, 0 when none came.
		struct.put("Sequence", sequence);
		struct.put("ItemIndex", DataConverter.toList(index));
		return struct;
	}
}
