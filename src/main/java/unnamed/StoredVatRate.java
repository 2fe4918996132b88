package unnamed;

/**
 * A VAT rate kept as its stored record (table VatRate).
 */
public class StoredVatRate extends StoredRecord implements VatRate {

	/**
	 * @param record the stored record; null for a new one
	 */
	public StoredVatRate(DataRecord record) {
		super("VatRateId", record);
	}
}
