package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The indexes of one receipt line (rows of table ReceiptItemIndex: Type, Ordinal, ItemIndex), made
 * into rows for the line's current ids.
 */
public class ItemIndexSet {

	private final BillerReceiptItem item;
	private final List<DataRecord> entries;

	public ItemIndexSet(BillerReceiptItem item, List<DataRecord> entries) {
		this.item = item;
		this.entries = entries;
	}

	/**
	 * The rows: PosId, ReceiptId, ReceiptItemId of the line, with each index's Type, Ordinal and
	 * ItemIndex.
	 */
	public ArrayList<DataRecord> getRecords() {
		ArrayList<DataRecord> records = new ArrayList<DataRecord>();
		// One row per index entry, so no entries give an empty list. The line's ids are read on
		// each call, so the rows carry whatever ids the line holds at that moment.
		for (DataRecord entry : entries) {
			DataStruct row = new DataStruct();
			row.put("PosId", item.getReceipt().getPosId());
			row.put("ReceiptId", item.getReceipt().getReceiptId());
			row.put("ReceiptItemId", item.getItemId());
			row.put("Type", entry.getInteger("Type"));
			row.put("Ordinal", entry.getInteger("Ordinal"));
			row.put("ItemIndex", entry.getString("ItemIndex"));
			records.add(row);
		}
		return records;
	}
}
