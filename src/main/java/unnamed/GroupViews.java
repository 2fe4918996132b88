package unnamed;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the product, group and category views the master-data editors work on. The catalogue
 * area registers the {@link Builder} that does the work.
 */
public final class GroupViews {

	/** The catalogue area's side. Arguments typed Object come from host-layer getters. */
	public interface Builder {

		ViewGroup create(String viewRoot, Object viewSettings);

		/**
		 * This overload shares create(String, ...) with the one above; a second argument typed
		 * ActivityLogger, or a bare null, selects this one as the more specific type.
		 */
		CategoryList create(String formatDirectory, ActivityLogger logger) throws CategoryException;

		GroupView create(Object products, Object units, Object taxes, ActivityLogger logger, StockStore stocks,
				Object prices, Object stockLevels, Object groups, Object priceFormatter);

		AssortmentTree createAssortmentTree(Object groups, ActivityLogger logger) throws ViewCreationException;

		ProductListSource createProductList(Object products, Object units, Object categories, ActivityLogger logger,
				PriceListSource priceLists, Object vatTables, Object vatRates, Object groups, Object priceCalculator)
				throws ViewCreationException;

		AssortmentView createAssortmentView(AssortmentProvider assortments);

		GroupView createGroupView(GroupProvider groups);

		AssortmentDataSource createDataSource(ProductCatalog catalog, CatalogLookup<Category> categories,
				CatalogLookup<Assortment> groups, ProductFormView productForms, CatalogLookup<MeasureUnit> units,
				ActivityLogger logger, boolean editable, boolean showDeleted);

		ProductListSource create(ProductCache products, Object stockSettings, Object priceSettings,
				CategoryView categories, Object unitSettings, ActivityLogger logger, boolean showDeleted,
				boolean editable);
	}

	/**
	 * Null until register is called; every delegating method below throws NullPointerException
	 * before then.
	 */
	private static Builder builder;

	private GroupViews() {
	}

	public static void register(Builder viewBuilder) {
		// A later call replaces the earlier builder for every call that follows.
		builder = viewBuilder;
	}

	/**
	 * A call whose second argument is an ActivityLogger or null goes to the CategoryList overload
	 * below instead.
	 */
	public static ViewGroup create(String viewRoot, Object viewSettings) {
		return builder.create(viewRoot, viewSettings);
	}

	public static CategoryList create(String formatDirectory, ActivityLogger logger) throws CategoryException {
		return builder.create(formatDirectory, logger);
	}

	public static GroupView create(Object products, Object units, Object taxes, ActivityLogger logger,
			StockStore stocks, Object prices, Object stockLevels, Object groups, Object priceFormatter) {
		return builder.create(products, units, taxes, logger, stocks, prices, stockLevels, groups, priceFormatter);
	}

	public static AssortmentTree createAssortmentTree(Object groups, ActivityLogger logger)
			throws ViewCreationException {
		return builder.createAssortmentTree(groups, logger);
	}

	public static ProductListSource createProductList(Object products, Object units, Object categories,
			ActivityLogger logger, PriceListSource priceLists, Object vatTables, Object vatRates, Object groups,
			Object priceCalculator) throws ViewCreationException {
		return builder.createProductList(products, units, categories, logger, priceLists, vatTables, vatRates, groups,
				priceCalculator);
	}

	/**
	 * The assortment a stored record holds.
	 */
	public static Assortment toAssortment(DataRecord record) throws IdParseException, DataException {
		// Like the ProductView and stock record methods, this needs no registered builder.
		return new StoredAssortment(record);
	}

	public static AssortmentView createAssortmentView(AssortmentProvider assortments) {
		return builder.createAssortmentView(assortments);
	}

	public static GroupView createGroupView(GroupProvider groups) {
		return builder.createGroupView(groups);
	}

	/**
	 * The rows of the assortment table over the catalogue, with the lookups of each assortment's
	 * category, group and unit.
	 */
	public static AssortmentDataSource createDataSource(ProductCatalog catalog, CatalogLookup<Category> categories,
			CatalogLookup<Assortment> groups, ProductFormView productForms, CatalogLookup<MeasureUnit> units,
			ActivityLogger logger, boolean editable, boolean showDeleted) {
		return builder.createDataSource(catalog, categories, groups, productForms, units, logger, editable,
				showDeleted);
	}

	/**
	 * The product table over the products the cache keeps ({@link ProductLookup#createProductTable()}).
	 */
	public static ProductListSource create(ProductCache products, Object stockSettings, Object priceSettings,
			CategoryView categories, Object unitSettings, ActivityLogger logger, boolean showDeleted,
			boolean editable) {
		// This method takes showDeleted before editable, while createDataSource takes editable
		// first; both pass them through in their own order.
		return builder.create(products, stockSettings, priceSettings, categories, unitSettings, logger, showDeleted,
				editable);
	}

	/**
	 * The view of one product read whole: its stored record, whether its stock is controlled, the
	 * stock level, its measure unit, the name of each of its category values with the category's
	 * code, the locale and the date label.
	 */
	public static ProductView create(DataRecord record, boolean stockControlled, Amount stock, MeasureUnit unit,
			ArrayList<String[]> categories, Locale locale, String label) {
		// Built directly without the builder; the category pairs list is passed on as is.
		return new ProductView(record, stockControlled, stock, unit, categories, locale, label);
	}

	/**
	 * The product's stock record with its prices, counted with the product's VAT rate as on the
	 * date.
	 */
	static StockRecord toStockRecord(DataRecord product, DocumentDao vatRates, DateFormatter date,
			ActivityLogger logger) throws DatabaseException {
		// The rate valid on the date is tried first, and the product's VatRateId picks which rate.
		VatRate vatRate = vatRates.getVatRateFor(date, product.getScope("VatRateId"));
		// When no rate is valid on that date, a warning is logged and the rate is read by its id
		// alone, with no date.
		if (vatRate == null) {
			logger.log(java.util.logging.Level.WARNING, "Brak stawki VAT " + product.getScope("VatRateId") + " towaru "
					+ product.getScope("ProductId") + " na dzień " + date);
			vatRate = vatRates.getVatRate(product.getScope("VatRateId"));
		}
		// Whichever rate was found, dated or undated, goes into the record; a DatabaseException
		// from either read propagates.
		return new StockRecord(product, vatRate);
	}

	/**
	 * The product type number a product of the kind is stored with (ProductType).
	 */
	static int toProductType(ProductKind kind) {
		// The number is tied to declaration order, so reordering or inserting ProductKind
		// constants changes the stored numbers.
		return kind.ordinal();
	}

	static StockRecord a(DataRecord product, DocumentDao vatRates, DateFormatter date, ActivityLogger logger)
			throws DatabaseException {
		// Gives the same result as toStockRecord.
		return toStockRecord(product, vatRates, date, logger);
	}

	static int a(ProductKind kind) {
		// Gives the same result as toProductType.
		return toProductType(kind);
	}

	/**
	 * The kind of product a record's ProductType names (its ordinal).
	 */
	public static ProductKind productTypeOf(int productType) {
		// The inverse of toProductType: 0 gives the first constant, and a number outside
		// 0..values().length-1 throws ArrayIndexOutOfBoundsException.
		return ProductKind.values()[productType];
	}
}
