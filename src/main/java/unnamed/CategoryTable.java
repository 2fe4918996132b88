package unnamed;

/**
 * The categories in the list window (Wykazy › Wykaz kategorii): the list the station's
 * {@link CategoryRepository} keeps, with its categories saved and deleted through the repository.
 */
public class CategoryTable implements CategoryList {

	private final CategoryRepository categories;

	/**
	 * Every read and change goes to the repository's cached list; this table keeps no copy of its
	 * own.
	 */
	CategoryTable(CategoryRepository categories) {
		this.categories = categories;
	}

	@Override
	public int size() {
		return categories.categories.size();
	}

	@Override
	public Category get(int index) {
		return categories.categories.get(index);
	}

	@Override
	public boolean isDeleted(int index) {
		return categories.categories.isDeleted(index);
	}

	@Override
	public void handleChange(ChangeEvent2 event) {
		categories.categories.handleChange(event);
	}

	@Override
	public boolean isEditable() {
		// Editable only while the data source serves categories.
		return categories.hasCategoryKind();
	}

	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException {
		categories.saveCategory(new StoredCategory(row));
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		// A category is built from the row only to take its key, since deletion is by key.
		categories.deleteCategory(new StoredCategory(row).getId());
	}
}
