package unnamed;

/**
 * A customer discount level as the local database stores it. The customers area implements it.
 */
public interface DiscountLevel {

	/**
	 * The level's number (LevelNumber), by which customers are given the level.
	 */
	int getNumber();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);
}
