package unnamed;

/**
 * The data of a document to be saved, as one record.
 */
public class DocumentData {

	/**
	 * Holds the record as given: it is not copied and null is not refused.
	 */
	private final DataRecord record;

	public DocumentData(DataRecord record) {
		this.record = record;
	}

	public DataRecord getRecord() {
		return record;
	}
}
