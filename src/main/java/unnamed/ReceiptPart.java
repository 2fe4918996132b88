package unnamed;

/**
 * A part of a receipt's printout read from a record (e.g. the invoiced customer of a refunded
 * receipt), with the flag and mode of the part from the settings.
 */
public class ReceiptPart {

	/**
	 * The record is kept as given, so later changes to it show through getRecord; copy and printed
	 * are not stored.
	 */
	private final DataRecord record;
	private final int mode;

	/**
	 * @param copy the part is printed on the copy (the settings' flag; the printout reads none)
	 * @param printed the part is printed (the settings' flag; the printout reads none)
	 */
	public ReceiptPart(DataRecord record, boolean copy, boolean printed, int mode) {
		this.record = record;
		this.mode = mode;
	}

	public DataRecord getRecord() {
		return record;
	}

	public int getMode() {
		return mode;
	}
}
