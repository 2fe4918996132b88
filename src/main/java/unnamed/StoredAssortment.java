package unnamed;

/**
 * An assortment kept as its stored record (table Assortment).
 */
public class StoredAssortment extends StoredRecord implements Assortment {

	/**
	 * @param record the stored record; null for a new one
	 */
	public StoredAssortment(DataRecord record) {
		// AssortmentId is the key column, so getId() stays empty until the row is saved.
		super("AssortmentId", record);
	}

	@Override
	public String getName() {
		return record().getString("Name");
	}
}
