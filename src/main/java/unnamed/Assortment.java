package unnamed;

/**
 * An assortment (a range of goods the shop keeps) as the local database stores it. The catalogue
 * area implements it.
 */
public interface Assortment {

	/**
	 * The id a stored assortment keeps; the list deletes by it alone.
	 */
	ConfigScope getId();

	/**
	 * The assortment's name (column Name).
	 */
	String getName();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);
}
