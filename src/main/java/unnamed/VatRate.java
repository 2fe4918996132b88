package unnamed;

/**
 * A VAT rate as the local database stores it. The catalogue area implements it.
 */
public interface VatRate {

	ConfigScope getId();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord();

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record) throws DataException;
}
