package unnamed;

/**
 * A part of a receipt's printout read from a record (e.g. the invoiced customer of a refunded
 * receipt), with the flag and mode of the part from the settings.
 */
public class ReceiptPart {

	private final DataRecord record;
	private final boolean copy;
	private final boolean printed;
	private final int mode;

	public ReceiptPart(DataRecord record, boolean copy, boolean printed, int mode) {
		this.record = record;
		this.copy = copy;
		this.printed = printed;
		this.mode = mode;
	}

	public DataRecord getRecord() {
		return record;
	}

	public boolean isCopy() {
		return copy;
	}

	public boolean isPrinted() {
		return printed;
	}

	public int getMode() {
		return mode;
	}
}
