package unnamed;

/**
 * Makes the assortments of the local database from their stored records; registered with
 * {@link GroupViews#register(GroupViews.Builder)}. The views and windows of groups, products and
 * assortments are not made here.
 */
public class GroupViewBuilder implements GroupViews.Builder {

	@Override
	public Assortment toAssortment(DataRecord record) {
		return new StoredAssortment(record);
	}

	@Override
	public ViewGroup create(String viewRoot, Object viewSettings) {
		throw unavailable();
	}

	@Override
	public CategoryList create(String formatDirectory, ActivityLogger logger) {
		throw unavailable();
	}

	@Override
	public GroupView create(Object products, Object units, Object taxes, ActivityLogger logger, StockStore stocks,
			Object prices, Object stockLevels, Object groups, Object priceFormatter) {
		throw unavailable();
	}

	@Override
	public AssortmentTree createAssortmentTree(Object groups, ActivityLogger logger) {
		throw unavailable();
	}

	@Override
	public ProductListSource createProductList(Object products, Object units, Object categories, ActivityLogger logger,
			PriceListSource priceLists, Object vatTables, Object vatRates, Object groups, Object priceCalculator) {
		throw unavailable();
	}

	@Override
	public AssortmentView createAssortmentView(AssortmentProvider assortments) {
		throw unavailable();
	}

	@Override
	public GroupView createGroupView(GroupProvider groups) {
		throw unavailable();
	}

	@Override
	public AssortmentDataSource createDataSource(ProductCatalog catalog, CatalogLookup<Category> categories,
			CatalogLookup<Assortment> groups, ProductFormView productForms, CatalogLookup<MeasureUnit> units,
			ActivityLogger logger, boolean editable, boolean showDeleted) {
		throw unavailable();
	}

	@Override
	public ProductListSource create(ProductCache products, Object stockSettings, Object priceSettings,
			CategoryView categories, Object unitSettings, ActivityLogger logger, boolean showDeleted, boolean editable) {
		throw unavailable();
	}

	private static UnsupportedOperationException unavailable() {
		return new UnsupportedOperationException("Brak okna grup towarów");
	}
}
