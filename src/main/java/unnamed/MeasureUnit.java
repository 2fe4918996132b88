package unnamed;

/**
 * A measure unit of goods as the local database stores it. The catalogue area implements it.
 */
public interface MeasureUnit {

	ConfigScope getId();

	/**
	 * The unit's name, e.g. "szt" (column Name).
	 */
	String getName();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord();

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record) throws DataException;
}
