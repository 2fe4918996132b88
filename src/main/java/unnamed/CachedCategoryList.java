package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The categories {@link CategoryRepository} keeps, filled and kept current by the data source's
 * change events.
 */
public class CachedCategoryList extends CachedList<Category> implements CategoryList {

	public CachedCategoryList(ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
	}

	@Override
	protected Category fromRecord(DataRecord record) {
		return new StoredCategory(record);
	}
}
