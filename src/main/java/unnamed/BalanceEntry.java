/*
 * Wraps stored data records as product balances keyed by the ProductId field and reads each
 * balance from the Quantity field as an Amount. The two static helpers convert whole lists in
 * either direction, one entry per element, keeping the input order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance of a product in stock after a document took from it (ProductId, Quantity).
 */
public class BalanceEntry extends StoredRecord {

	public BalanceEntry(DataRecord record) {
		// StoredRecord receives the field name ProductId together with the record.
		super("ProductId", record);
	}

	public Amount getQuantity() {
		return Amounts.of(record().getDecimal("Quantity"));
	}

	static ArrayList<BalanceEntry> fromRecords(List<DataRecord> records) {
		ArrayList<BalanceEntry> entries = new ArrayList<BalanceEntry>();
		for (DataRecord record : records) {
			entries.add(new BalanceEntry(record));
		}
		return entries;
	}

	/**
	 * Each entry is turned back into a record through its toRecord, so the output list has the
	 * input's size and order.
	 */
	static ArrayList<DataRecord> toRecords(List<BalanceEntry> entries) {
		ArrayList<DataRecord> records = new ArrayList<DataRecord>();
		for (BalanceEntry entry : entries) {
			records.add(entry.toRecord());
		}
		return records;
	}
}
