package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Makes the cached category list, the categories and their view that {@link CategoryRepository}
 * keeps; registered with {@link CategoryViews#register(CategoryViews.Builder)} before a
 * CategoryRepository is made.
 */
public class CategoryBuilder implements CategoryViews.Builder {

	@Override
	public CategoryList createList(ActivityLogger logger, ExecutorService executor) {
		// Each call makes a new list; callers do not share one.
		return new CachedCategoryList(logger, executor);
	}

	@Override
	public Category fromRecord(DataRecord record) {
		return new StoredCategory(record);
	}

	@Override
	public CategoryView createView(CategoryList categories, boolean ready) {
		// The ready flag is handed to the view unchanged.
		return new CategoryListView(categories, ready);
	}
}
