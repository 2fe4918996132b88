package unnamed;

/**
 * A document the gateway saves from its record and updates from the record as stored.
 */
public interface Document {

	DataRecord toRecord();

	/**
	 * Gets the record as stored after toRecord's record was saved.
	 */
	void update(DataRecord stored) throws DataException;
}
