package unnamed;

/**
 * A currency kept as its stored record: a row of the Currency table (CurrencyId, Code, Name,
 * IsDefault, Rate, Uuid).
 */
public class StoredCurrency extends StoredRecord implements Currency {

	private static final String KEY = "CurrencyId";

	/**
	 * @param record the stored record; null for a new, empty currency
	 */
	public StoredCurrency(DataRecord record) {
		super(KEY, record);
	}

	@Override
	public String getName() {
		return record().getString("Name");
	}

	@Override
	public String getCode() {
		return record().getString("Code");
	}

	@Override
	public boolean isDefault() {
		return record().getBoolean("IsDefault");
	}

	@Override
	public Amount getRate() {
		return Amounts.of(record().getDecimal("Rate"));
	}

	@Override
	public Currency copy(boolean keepId) {
		StoredCurrency copy = new StoredCurrency(toRecord());
		if (!keepId) {
			// Without keepId the copy loses CurrencyId but keeps every other field, Uuid included.
			copy.record().put(KEY, null);
		}
		return copy;
	}
}
