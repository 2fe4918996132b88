package unnamed;

/**
 * A refund of a receipt (a receipt correction): the refund as stored, the return it rests on and,
 * when the receipt was invoiced, the invoice's customer part.
 */
public class RefundDocument extends StoredRecord implements Document, ReceiptCorrection {

	private final ReceiptPart customerPart;

	/**
	 * @param returnDocument the return the refund rests on (kept with the return's own record)
	 */
	public RefundDocument(DataRecord record, ReturnDocument returnDocument, ReceiptPart customerPart) {
		// The stored record is keyed by its DocId field.
		super("DocId", record);
		this.customerPart = customerPart;
	}

	/** The invoiced customer of the receipt; null when it was not invoiced. */
	@Override
	public DataRecord getCustomerData() {
		// A receipt that was not invoiced has no customer part, so this gives null.
		return customerPart == null ? null : customerPart.getRecord();
	}

	@Override
	public void update(DataRecord stored) throws DataException {
		// Replaces the held record, so later reads see what the store wrote.
		setRecord(stored);
	}
}
