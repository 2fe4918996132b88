package unnamed;

/**
 * The VAT rates read from table VatRate, found by their id.
 */
public class VatRateTable {

	private final DataList rates;
	private final VatRateRecord missing;

	/**
	 * @param missing the rate found for an id that is not in the table (may be null)
	 */
	public VatRateTable(DataList rates, VatRateRecord missing, boolean activeOnly, boolean withDeleted) {
		this.rates = rates;
		this.missing = missing;
	}

	public VatRateRecord findById(int vatRateId) {
		// This is a linear search, and the first matching id wins.
		for (int i = 0; i < rates.size(); i++) {
			DataRecord rate = (DataRecord) rates.get(i);
			if (rate.getInteger("VatRateId") == vatRateId) {
				return new VatRateRecord(rate);
			}
		}
		// An id not in the list gives the record passed in as missing, which may be null.
		return missing;
	}
}
