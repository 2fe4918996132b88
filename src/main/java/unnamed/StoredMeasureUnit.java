package unnamed;

/**
 * A measure unit kept as its stored record (table UnitName).
 */
public class StoredMeasureUnit extends StoredRecord implements MeasureUnit {

	/**
	 * @param record the stored record; null for a new one
	 */
	public StoredMeasureUnit(DataRecord record) {
		// UnitNameId is the key column; getId() stays empty until the row is saved.
		super("UnitNameId", record);
	}

	@Override
	public String getName() {
		return record().getString("Name");
	}
}
