package unnamed;

/**
 * The lookups the assortment table finds an assortment's category, group and unit with, over the
 * local database.
 */
public final class GroupHelper {

	private GroupHelper() {
	}

	public static CatalogLookup<Category> categoryLookup(DocumentDao database) {
		// These are method references, so each lookup calls the database when it is used, not when
		// it is built.
		return database::getCategory;
	}

	/**
	 * The groups of goods of the local database are its assortments.
	 */
	public static CatalogLookup<Assortment> groupLookup(DocumentDao database) {
		return database::getAssortment;
	}

	public static CatalogLookup<MeasureUnit> unitLookup(DocumentDao database) {
		return database::getMeasureUnit;
	}
}
