package unnamed;

/**
 * A formula (a product made of other goods) kept as its stored record (table Formula).
 */
public class StoredFormula extends StoredRecord implements Formula {

	/**
	 * @param record the stored record; null for a new one
	 */
	public StoredFormula(DataRecord record) {
		// FormulaId is the key column; getId() stays empty until the row is saved.
		super("FormulaId", record);
	}
}
