package unnamed;

/**
 * The recipe of a receipt line: the products it takes from stock (list Items of ProductId,
 * Quantity).
 */
public class RecipeDocument extends StoredRecord implements Document {

	public RecipeDocument(DataRecord record) {
		super("DocId", record);
	}

	@Override
	public void update(DataRecord stored) throws DataException {
		// The stored record replaces the held one outright; nothing is merged.
		setRecord(stored);
	}
}
