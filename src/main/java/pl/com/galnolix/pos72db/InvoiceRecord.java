package pl.com.galnolix.pos72db;

import unnamed.DataRecord;

/**
 * An invoice as stored: its header fields and its lines (list Items).
 */
public class InvoiceRecord {

	private final DataRecord record;

	private InvoiceRecord(DataRecord record) {
		// The record is held as given, not copied, so later changes to it show here.
		this.record = record;
	}

	/** The invoice of the record; null for none. */
	public static InvoiceRecord of(DataRecord record) {
		return record == null ? null : new InvoiceRecord(record);
	}

	public DataRecord getRecord() {
		return record;
	}
}
