package unnamed;

/**
 * A customer card format (the layout of a loyalty card's number) as the local database stores it.
 * The customers area implements it.
 */
public interface CustomerCardFormat {

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);
}
