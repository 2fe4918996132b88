package unnamed;

/**
 * The lookups the assortment table finds an assortment's category, group and unit with, over the
 * local database.
 */
public final class GroupHelper {

	private GroupHelper() {
	}

	public static CatalogLookup<Category> categoryLookup(MiniMarketDatabase database) {
		return database::getCategory;
	}

	/**
	 * The groups of goods of the local database are its assortments.
	 */
	public static CatalogLookup<Assortment> groupLookup(MiniMarketDatabase database) {
		return database::getAssortment;
	}

	public static CatalogLookup<MeasureUnit> unitLookup(MiniMarketDatabase database) {
		return database::getMeasureUnit;
	}
}
