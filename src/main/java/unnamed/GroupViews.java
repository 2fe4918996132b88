package unnamed;

/**
 * Builds the product, group and category views the master-data editors work on. The catalogue
 * area registers the {@link Builder} that does the work.
 */
public final class GroupViews {

	/** The catalogue area's side. Arguments typed Object come from host-layer getters. */
	public interface Builder {

		ViewGroup create(String viewRoot, Object viewSettings);

		CategoryList create(String formatDirectory, ActivityLogger logger) throws CategoryException;

		GroupView create(Object products, Object units, Object taxes, ActivityLogger logger, StockStore stocks,
				Object prices, Object stockLevels, Object groups, Object priceFormatter);

		AssortmentTree createAssortmentTree(Object groups, ActivityLogger logger) throws ViewCreationException;

		ProductListSource createProductList(Object products, Object units, Object categories, ActivityLogger logger,
				PriceListSource priceLists, Object vatTables, Object vatRates, Object groups, Object priceCalculator)
				throws ViewCreationException;
	}

	private static Builder builder;

	private GroupViews() {
	}

	public static void register(Builder viewBuilder) {
		builder = viewBuilder;
	}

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
}
