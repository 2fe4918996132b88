package unnamed;

import java.util.concurrent.ExecutorService;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.MainApplication;

/**
 * The environment of the station's local database context (registered with
 * {@link ContextBuilder#register}): its catalogues are the repositories of products, customers,
 * categories, barcode formats and customer-card formats over the program's one data source, and
 * its customers and accounts are written through {@link CustomerAccountLink}. The repositories are
 * made and registered as change listeners once, when the environment is made, with the builders
 * of their records. It also makes the station database's document gateway and currencies over the
 * same data source.
 */
public class PosEnvironment implements AppEnvironment {

	private final ConfigDataSource source;
	private final ExecutorService executor;
	private final CategoryRepository categories;
	private final BarcodeFormatRepository barcodeFormats;
	private final CardFormatService cardFormats;
	private final ProductManager products;
	private final CustomerManager customers;

	public PosEnvironment(ConfigDataSource source, ExecutorService executor) {
		this.source = source;
		this.executor = executor;
		// The record builders and factories are registered first, before any repository below is
		// made or initialized.
		CategoryViews.register(new CategoryBuilder());
		MeasureUnitFactory.register(StoredMeasureUnit::new);
		VatRateFactory.register(StoredVatRate::new);
		// The order of the rest matters: categories must exist before products takes them as its
		// listener, and products before the catalogue builder that is given them.
		categories = new CategoryRepository(source, executor);
		categories.initialize();
		barcodeFormats = new BarcodeFormatRepository(source, executor);
		barcodeFormats.initialize();
		cardFormats = new CardFormatService(source, executor);
		cardFormats.register();
		// Products are cached at level ALL, with a product cache of their own over the same source
		// and executor.
		products = new ProductManager(source, CacheLevel.ALL, executor,
				new ProductCache(source, AppFlags.getLogger(), executor), CacheLevel.ALL);
		// From here on, changes to the products are passed on to the category repository.
		products.setListener(categories);
		customers = new CustomerManager(source, executor, true);
		customers.initialize(MainApplication.getConfiguration());
		// This is registered last because it needs the finished products repository.
		CatalogFactory.register(new CatalogBuilder(source, products));
	}

	/**
	 * The station's receipts and documents, payment forms and drawer counter over the data source,
	 * with its payment forms cached.
	 */
	public DocumentGateway createDocumentGateway() {
		// Each call makes a new gateway, initialized before it is handed out.
		ThreadedDocumentGateway documents = new ThreadedDocumentGateway(source, executor);
		documents.init();
		return documents;
	}

	/**
	 * The station's currencies over the data source, cached.
	 */
	public CurrencyRepository createCurrencies() {
		// Each call makes and registers a new currency service.
		CurrencyService currencies = new CurrencyService(source, executor);
		currencies.register();
		return currencies;
	}

	/**
	 * The program's parameters and the station lists in the database (the program's own
	 * connection).
	 */
	public ParameterAccess createParameterAccess() {
		// Each call makes a new gateway over the environment's source.
		return new ParameterGateway(source, "");
	}

	@Override
	public AccountLink createAccountLink(ConnectionControl connectionControl, ActivityLogger logger, boolean isMainPos,
			boolean ignoreRefId, String terminalId, DateFormatter dateFormatter, IdConverter converter)
			throws ParameterWriteException {
		return new CustomerAccountLink(connectionControl, logger, isMainPos, ignoreRefId, terminalId, dateFormatter,
				converter);
	}

	@Override
	public ProductCatalog createCatalog(ContextBinding dataSource, ActivityLogger logger) {
		// Each call makes a new catalogue, but all of them share the one products repository. The
		// binding passed in is not used; the environment's own source is.
		return new LocalCatalog(source, products, logger, executor);
	}

	@Override
	public CustomerCatalog createCustomerCatalog(ContextBinding dataSource, ActivityLogger logger) {
		// The same manager is returned on every call, whatever the arguments.
		return customers;
	}

	@Override
	public CategoryCatalog createCategoryCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return categories;
	}

	@Override
	public BarcodeFormatCatalog createBarcodeFormatCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return barcodeFormats;
	}

	@Override
	public CustomerCardCatalog createCustomerCardCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return cardFormats;
	}

	// --- the parts the list windows read and save through

	ConfigDataSource source() {
		return source;
	}

	CategoryRepository categories() {
		return categories;
	}

	BarcodeFormatRepository barcodeFormats() {
		return barcodeFormats;
	}

	CardFormatService cardFormats() {
		return cardFormats;
	}

	/**
	 * The station's products repository.
	 */
	public ProductLookup products() {
		return products;
	}

	CustomerManager customers() {
		return customers;
	}
}
