package unnamed;

/**
 * One good of a formula with its quantity kept as its stored record (table FormulaItem).
 */
public class StoredFormulaItem extends StoredRecord implements FormulaItem {

	/**
	 * @param record the stored record; null for a new one
	 */
	public StoredFormulaItem(DataRecord record) {
		// FormulaItemId is the key column; getId() stays empty until the row is saved.
		super("FormulaItemId", record);
	}
}
