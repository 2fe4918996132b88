package unnamed;

/**
 * The categories of the catalogue as the category pages show them, made by
 * {@link CategoryViews#createView(CategoryList, boolean)} over the cached list together with
 * whether the data source is ready. The products area implements it.
 */
public interface CategoryView {
}
