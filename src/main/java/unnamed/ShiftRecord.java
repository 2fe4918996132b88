package unnamed;

/**
 * A row of OperatorShift: one operator's shift (ShiftId, OperatorId, ShiftStatus, ...).
 */
public class ShiftRecord {

	private final DataRecord record;

	public ShiftRecord(DataRecord record) {
		this.record = record;
	}

	public ConfigScope getShiftId() {
		return record.getScope("ShiftId");
	}

	public DataStruct toStruct() {
		// Converts the whole record, not only the shift id.
		return DataConverter.toStruct(record);
	}
}
