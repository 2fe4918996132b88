package unnamed;

/**
 * A currency accepted at the station; one of them is the default currency. {@link StoredCurrency}
 * implements it.
 */
public interface Currency {

	/**
	 * Empty for a currency not saved yet, such as one made by copy(false).
	 */
	ConfigScope getId();

	String getName();

	String getCode();

	/**
	 * The default currency is the one getRate values are expressed in.
	 */
	boolean isDefault();

	/** What one unit of the currency is worth in the default currency (column Rate). */
	Amount getRate();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);

	/**
	 * A copy of the currency.
	 *
	 * @param keepId the copy keeps the identifier (it is the same stored currency); false gives a
	 *               new, unsaved currency
	 */
	Currency copy(boolean keepId);
}
