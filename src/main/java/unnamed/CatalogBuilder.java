package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Makes the main goods catalogue of the local database over the data source and the products
 * repository; registered with {@link CatalogFactory#register(CatalogFactory.Builder)}. The
 * catalogue's window is not made here.
 */
public class CatalogBuilder implements CatalogFactory.Builder {

	private final ConfigDataSource source;
	private final ProductLookup products;

	public CatalogBuilder(ConfigDataSource source, ProductLookup products) {
		this.source = source;
		this.products = products;
	}

	@Override
	public MainCatalog createCatalog(ActivityLogger logger, ExecutorService executor) {
		// Each call makes a new catalogue; nothing is shared between calls.
		return new LocalCatalog(source, products, logger, executor);
	}

	@Override
	public CatalogView createView(MainCatalog catalog) {
		// Always throws, so CatalogFactory.createView fails while this builder is registered.
		throw new UnsupportedOperationException("Brak okna katalogu towarów");
	}
}
