package unnamed;

/**
 * A return of goods of a receipt (a refund as stored): its number and the receipt it returns
 * (BaseReceiptId).
 */
public class ReturnDocument extends StoredRecord implements Document, InvoiceCorrection {

	public ReturnDocument(DataRecord record) {
		// DocId is the record's key column.
		super("DocId", record);
	}

	@Override
	public String getNumber() {
		return record().getString("DocNr");
	}

	public Header getHeader() {
		// The header reads the current record on every call, so after update it answers the stored
		// values.
		return new Header();
	}

	@Override
	public void update(DataRecord stored) throws DataException {
		setRecord(stored);
	}

	/**
	 * The header of the return.
	 */
	public class Header {

		/** The receipt returned; empty when the return names none. */
		public ConfigScope getBaseReceiptId() {
			// When BaseReceiptId has no text the answer is an empty scope, never null.
			return record().hasText("BaseReceiptId") ? record().getScope("BaseReceiptId") : new ConfigScope("");
		}
	}
}
