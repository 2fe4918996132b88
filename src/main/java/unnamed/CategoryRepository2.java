package unnamed;

/**
 * The categories of the catalogue: looked up ({@link CategoryCatalog#getCategory}), saved and
 * deleted by key, and shown through a view. {@link CategoryRepository} implements it over the data
 * source.
 */
public interface CategoryRepository2 extends CategoryCatalog {

    /**
     * Saves the whole category; saving and deleting can both fail with ParameterWriteException.
     */
    void saveCategory(Category category) throws ParameterWriteException;

    /**
     * Deletes by key alone; the category itself is not needed.
     */
    void deleteCategory(ConfigScope key) throws ParameterWriteException;

    CategoryView getCategoryView();

    /**
     * Whether the data source is ready.
     */
    boolean isReady();

    /**
     * Whether the data source serves categories.
     */
    boolean hasCategoryKind();
}
