package unnamed;

/**
 * The categories of the catalogue as the category pages show them: the cached list, and whether
 * the data source was ready when the view was made.
 */
public class CategoryListView implements CategoryView {

	final CategoryList categories;
	/**
	 * Captured once when the view is made; it does not follow later readiness changes.
	 */
	final boolean ready;

	public CategoryListView(CategoryList categories, boolean ready) {
		this.categories = categories;
		this.ready = ready;
	}
}
