package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The categories {@link CategoryRepository} keeps, filled and kept current by the data source's
 * change events. As a list of the list window it is read-only: categories are saved through the
 * repository ({@link CategoryTable}).
 */
public class CachedCategoryList extends CachedList<Category> implements CategoryList {

	public CachedCategoryList(ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
	}

	@Override
	protected Category fromRecord(DataRecord record) {
		// If building a StoredCategory throws a RuntimeException, CachedList logs the record and
		// skips it.
		return new StoredCategory(record);
	}

	@Override
	public boolean isEditable() {
		// Read-only in the list window; saveRow and deleteRow throw if they are called anyway.
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		throw new UnsupportedOperationException("Kategorie zapisuje repozytorium kategorii");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Kategorie usuwa repozytorium kategorii");
	}
}
