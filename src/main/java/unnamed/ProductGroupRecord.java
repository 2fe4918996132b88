package unnamed;

/**
 * A product group as stored (table ProductGroup), with the count of its active products (ItemCount, -1 when not counted).
 */
public class ProductGroupRecord extends StoredRecord {

	public ProductGroupRecord(DataRecord record) {
		super("GroupId", record);
	}

	/**
	 * The fields the REST sync server sends (the name never missing).
	 */
	public DataStruct toStruct() {
		DataStruct struct = DataConverter.toStruct(record());
		// Name is replaced by its cleaned text; the other fields go out as stored.
		struct.remove("Name");
		struct.put("Name", TextCleaner.clean(record().getString("Name")));
		return struct;
	}
}
