package unnamed;

/**
 * A product category kept as its stored record: a row of the category table (ProductGroup), with
 * its identifier GroupId and its Name.
 */
public class StoredCategory extends StoredRecord implements Category {

	/**
	 * @param record the stored record; null for a new, empty category
	 */
	public StoredCategory(DataRecord record) {
		// GroupId is the key column, so getId() stays empty until the row is saved.
		super("GroupId", record);
	}
}
