package unnamed;

/**
 * A discount level kept as its stored record (table DiscountLevel: LevelNumber, DiscountRate).
 */
public class StoredDiscountLevel extends StoredRecord implements DiscountLevel {

	/**
	 * @param record the stored record; null for a new, empty level
	 */
	public StoredDiscountLevel(DataRecord record) {
		// LevelNumber is both the key and the level number, so getId() and getNumber() read the
		// same column.
		super("LevelNumber", record);
	}

	@Override
	public int getNumber() {
		return record().getInteger("LevelNumber");
	}
}
