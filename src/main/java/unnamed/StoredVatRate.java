package unnamed;

/**
 * A VAT rate kept as its stored record (table VatRate: VatRateId, Value in percent, Symbol,
 * IsTaxFree).
 */
public class StoredVatRate extends StoredRecord implements VatRate {

	/**
	 * @param record the stored record; null for a new one
	 */
	public StoredVatRate(DataRecord record) {
		super("VatRateId", record);
	}

	@Override
	public String getSymbol() {
		return record().getString("Symbol");
	}

	@Override
	public Amount getRate() {
		// Value is a percentage: 23 means 23%, not 0.23.
		return Amounts.of(record().getDecimal("Value"));
	}

	@Override
	public boolean getTaxFree() {
		return record().getBoolean("IsTaxFree");
	}
}
