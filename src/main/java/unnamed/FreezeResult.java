package unnamed;

/**
 * A bill as frozen: its id (DocId) and the record stored.
 */
public class FreezeResult extends StoredRecord {

	public FreezeResult(DataRecord record) {
		// DocId names the record's id field.
		super("DocId", record);
	}
}
