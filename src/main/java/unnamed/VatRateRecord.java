package unnamed;

/**
 * A VAT rate as stored (table VatRate).
 */
public class VatRateRecord extends StoredRecord {

	public VatRateRecord(DataRecord record) {
		// VatRateId is passed on as the key field of the stored record.
		super("VatRateId", record);
	}

	/**
	 * The fields the REST sync server sends.
	 */
	public DataStruct toStruct() {
		return DataConverter.toStruct(record());
	}
}
