package unnamed;

/**
 * An object kept as its stored record (a category, assortment, measure unit, VAT rate, barcode or
 * card format, discount level...): its fields are the columns of its table, and its identifier is
 * the key column's value, empty until it is saved.
 */
public class StoredRecord {

	private final String keyField;
	/**
	 * Starts empty, so an object made from null reads no fields and has an empty id.
	 */
	private DataStruct record = new DataStruct();

	/**
	 * @param record the stored record; null for a new, empty one
	 */
	public StoredRecord(String keyField, DataRecord record) {
		this.keyField = keyField;
		if (record != null) {
			setRecord(record);
		}
	}

	public ConfigScope getId() {
		return record.hasValue(keyField) ? record.getScope(keyField) : new ConfigScope("");
	}

	/**
	 * A copy of the record.
	 */
	public DataRecord toRecord() {
		DataStruct copy = new DataStruct();
		// A shallow copy: the field map is new, but nested records and lists are shared.
		copy.values.putAll(record.values);
		return copy;
	}

	/**
	 * Takes the fields of the record, as stored.
	 */
	public void setRecord(DataRecord stored) {
		// Copied so later changes to the caller's record and to this object don't reach each
		// other; nested values stay shared.
		DataStruct copy = new DataStruct();
		copy.values.putAll(stored.values);
		record = copy;
	}

	/**
	 * The record itself, to read and set its fields.
	 */
	protected DataStruct record() {
		// The live record: a put here changes this object at once.
		return record;
	}
}
