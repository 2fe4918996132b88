package unnamed;

/**
 * A station as stored (table Pos).
 */
public class PosRecord extends StoredRecord {

	public PosRecord(DataRecord record) {
		super("PosId", record);
	}

	/**
	 * The fields the REST sync server sends (the name never missing).
	 */
	public DataStruct toStruct() {
		DataStruct struct = DataConverter.toStruct(record());
		struct.remove("Name");
		// Name is removed and then put back, so the struct always has the key. Its value is what
		// TextCleaner.clean gives for the stored name, or for null when the record has no Name
		// field.
		struct.put("Name", TextCleaner.clean(record().hasField("Name") ? record().getString("Name") : null));
		return struct;
	}
}
