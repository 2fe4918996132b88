package unnamed;

/**
 * An operator profile as stored (table OperatorProfile).
 */
public class ProfileRecord extends StoredRecord {

	public ProfileRecord(DataRecord record) {
		super("ProfileId", record);
	}

	/**
	 * The fields the REST sync server sends (the name never missing).
	 */
	public DataStruct toStruct() {
		DataStruct struct = DataConverter.toStruct(record());
		// Name is removed and put back cleaned, so the synced struct never carries the raw value.
		struct.remove("Name");
		struct.put("Name", TextCleaner.clean(record().getString("Name")));
		return struct;
	}
}
