package unnamed;

/**
 * A stored customer record as listed for comparison: its CustomerId and the time of its last
 * change (LastUpdate).
 */
public class RecordInfo extends StoredRecord {

	public RecordInfo(DataRecord record) {
		// CustomerId is the key column of this record.
		super("CustomerId", record);
	}
}
