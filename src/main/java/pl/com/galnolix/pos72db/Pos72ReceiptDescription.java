package pl.com.galnolix.pos72db;

import unnamed.DataRecord;

/**
 * A description of a receipt (a row of table ReceiptDescription): its type, ordinal and text.
 */
public class Pos72ReceiptDescription {

	private final DataRecord record;

	private Pos72ReceiptDescription(DataRecord record) {
		this.record = record;
	}

	/** The description of the row; null for none. */
	public static Pos72ReceiptDescription of(DataRecord record) {
		return record == null ? null : new Pos72ReceiptDescription(record);
	}

	public int getReceiptId() {
		return record.getInteger("ReceiptId");
	}

	public String getDescription() {
		return record.getString("Description");
	}
}
