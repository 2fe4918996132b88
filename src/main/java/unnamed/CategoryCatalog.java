package unnamed;

/**
 * The categories and product forms the station's local database context keeps. The products area
 * implements it.
 */
public interface CategoryCatalog {

	Category getCategory(ConfigScope categoryId) throws CategoryStorageException, ParameterWriteException;

	ProductFormView getProductForms();
}
