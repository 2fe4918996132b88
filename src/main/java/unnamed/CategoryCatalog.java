package unnamed;

/**
 * The categories and product forms the station's local database context keeps.
 * {@link CategoryRepository} implements it (through {@link CategoryRepository2}).
 */
public interface CategoryCatalog {

	/**
	 * Reading a category can fail in storage or with a parameter write.
	 */
	Category getCategory(ConfigScope categoryId) throws CategoryStorageException, ParameterWriteException;

	ProductFormView getProductForms();
}
