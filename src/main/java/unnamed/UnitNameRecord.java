package unnamed;

/**
 * A measure unit as stored (table UnitName).
 */
public class UnitNameRecord extends StoredRecord {

	public UnitNameRecord(DataRecord record) {
		// UnitNameId is the key column of these records.
		super("UnitNameId", record);
	}

	/**
	 * The fields the REST sync server sends (the name never missing).
	 */
	public DataStruct toStruct() {
		DataStruct struct = DataConverter.toStruct(record());
		// The raw name is dropped so that only the cleaned one is sent.
		struct.remove("Name");
		struct.put("Name", TextCleaner.clean(record().getString("Name")));
		return struct;
	}
}
