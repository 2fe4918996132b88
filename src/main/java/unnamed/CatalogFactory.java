package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Makes the main goods catalogue of the local database, its view, and discount levels from stored
 * records. The products area registers the {@link Builder} that does the work.
 */
public final class CatalogFactory {

	/** The products area's side. */
	public interface Builder {

		MainCatalog createCatalog(ActivityLogger logger, ExecutorService executor);

		CatalogView createView(MainCatalog catalog);
	}

	/**
	 * Static and set by register; the last registration wins.
	 */
	private static Builder builder;

	private CatalogFactory() {
	}

	public static void register(Builder catalogBuilder) {
		builder = catalogBuilder;
	}

	/**
	 * An empty catalogue, filled and kept current by the changes handed to it; the executor runs
	 * its background work.
	 */
	public static MainCatalog createCatalog(ActivityLogger logger, ExecutorService executor) {
		// register must be called first; with no builder this throws a NullPointerException.
		return builder.createCatalog(logger, executor);
	}

	public static CatalogView createView(MainCatalog catalog) {
		return builder.createView(catalog);
	}

	/**
	 * The discount level a stored record holds.
	 */
	public static DiscountLevel toDiscountLevel(DataRecord record) throws DataException {
		// Does not use the builder, so it works before register.
		return CustomerMapper.toDiscountLevel(record);
	}
}
