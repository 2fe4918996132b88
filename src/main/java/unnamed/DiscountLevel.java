package unnamed;

/**
 * A customer discount level as the local database stores it. The customers area implements it.
 */
public interface DiscountLevel {

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);
}
