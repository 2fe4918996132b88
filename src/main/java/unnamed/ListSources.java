/*
 * Answers the main window's requests for the data behind its lists by wrapping the station's
 * stores in table classes. Each method builds its result on every call, either over a repository
 * taken from the environment or over the database that AppFlags.getDatabase() returns. Many of the
 * arguments the factories hand in do not reach the tables. Requests that have no table here throw
 * the UnsupportedOperationException made by notYet, whose message names what was asked for.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.DataSources;
import pl.com.galnolix.pcpos7.application.main.ItemSource;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The sources of the list windows over the station's stores, as the main window asks the list
 * factories for them (registered as each factory's builder): each source is the
 * {@link RecordTable} of its list. What a factory is asked for that is not a list of the Wykazy
 * menu comes with its own part of the program; until then it is refused.
 */
public class ListSources implements DataSources.Builder, EditorSources.Builder, EditorFactory.Builder,
		ListFactory.Builder, GroupViews.Builder, ItemViews.Builder {

	/** The station's repositories and data source the lists are read from and saved to. */
	private final PosEnvironment environment;

	/**
	 * The environment is only kept here; each method asks it for its repository when the method is
	 * called, not in advance.
	 */
	public ListSources(PosEnvironment environment) {
		this.environment = environment;
	}

	/**
	 * This returns the exception instead of throwing it, so callers can write throw notYet(...)
	 * and the compiler treats those methods as ending there without needing a return value.
	 */
	private static UnsupportedOperationException notYet(String source) {
		return new UnsupportedOperationException("Brak źródła listy: " + source);
	}

	// --- DataSources

	@Override
	public Object getGroups() {
		// The groups source is the station database object itself, cast to DocumentDao; the cast
		// fails with ClassCastException if the database is of another type.
		return (DocumentDao) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase();
	}

	@Override
	public Object getUnits() {
		return new MeasureUnitTable((DocumentDao) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase());
	}

	@Override
	public Object getCategories() {
		return environment.categories();
	}

	@Override
	public PriceListSource getPriceLists() {
		// The station keeps no price lists: the prices of its products are their price levels
		// (LocalSettings), which the product table shows.
		return null;
	}

	/**
	 * The store passes through unchanged and serves as its own source.
	 */
	@Override
	public Object createSource(PosDatabase.RecordStore table) {
		return table;
	}

	@Override
	public VatRateSource createVatRates(PosDatabase.RecordStore vatRates, boolean withInactive) throws DataSourceException {
		// The withInactive flag is passed on to the table unchanged.
		return new VatRateListTable((DocumentDao) vatRates, withInactive);
	}

	@Override
	public VatTableSource createVatTables(PosDatabase.RecordStore vatTables) throws DataSourceException {
		// VAT tables are read through the same table class, built with false where createVatRates
		// passes withInactive.
		return new VatRateListTable((DocumentDao) vatTables, false);
	}

	@Override
	public ShopData getShop() {
		// The boolean is the only difference between the shop's table and the company's table in
		// getCompany.
		return new ShopDataTable(documents(), false);
	}

	@Override
	public ShopData getCompany() throws CompanyDataException {
		try {
			// The company data is read before the table is built, so a failed read ends the call
			// with a CompanyDataException that keeps the message and the cause, and no table is
			// returned.
			documents().readCompanyInfo();
		} catch (ParameterWriteException ex) {
			throw new CompanyDataException(ex.getMessage(), ex);
		}
		return new ShopDataTable(documents(), true);
	}

	/** The station database's document gateway. */
	private static DocumentGateway documents() {
		// The gateway is fetched anew on every call, so it follows whatever database AppFlags
		// holds at that moment.
		return (DocumentGateway) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getDocuments();
	}

	// --- EditorSources

	@Override
	public CurrencySource createCurrencies(Object currencies) throws DataSourceException {
		return new CurrencyTable((CurrencyRepository) currencies);
	}

	@Override
	public PaymentFormSource createPaymentForms(Object paymentForms, boolean thousandEnabled,
			pl.com.galnolix.cardpayment.ICardPaymentServiceInfo[] cardServices, VoucherIssuer[] voucherIssuers)
			throws DataSourceException {
		// Only the gateway reaches the table; the thousand flag, the card services and the voucher
		// issuers are not passed on.
		return new PaymentFormTable((DocumentGateway) paymentForms);
	}

	// --- EditorFactory

	@Override
	public CardFormat forCardFormats(String dataDirectory) throws EditorException {
		return new CardFormatTable(environment.cardFormats());
	}

	@Override
	public CustomerList forCustomers(String ownerDirectory, String dataDirectory) throws EditorException {
		return environment.customers().getCustomerList();
	}

	@Override
	public OperatorList forOperators(String ownerDirectory) throws EditorException {
		// The operator table needs the environment's source to be an SqlConfigDataSource,
		// otherwise the cast throws ClassCastException.
		return new OperatorTable((SqlConfigDataSource) environment.source());
	}

	@Override
	public CodeFormat forCodeFormats(String dataDirectory) throws CodeFormatException {
		return new CodeFormatTable(environment.barcodeFormats());
	}

	// --- ListFactory

	@Override
	public EditableList create(ItemSource source, Object viewSettings, PrinterDevice printer) throws ViewCreationException {
		// Whatever item source is asked for, the result is the same operator table that
		// forOperators builds.
		return new OperatorTable((SqlConfigDataSource) environment.source());
	}

	// --- GroupViews

	@Override
	public ViewGroup create(String viewRoot, Object viewSettings) {
		// the views of the group take the settings from their callers; the group holds nothing
		return new ViewGroup() {
		};
	}

	@Override
	public CategoryList create(String formatDirectory, ActivityLogger logger) throws CategoryException {
		return new CategoryTable(environment.categories());
	}

	@Override
	public GroupView create(Object products, Object units, Object taxes, ActivityLogger logger, StockStore stocks,
			Object prices, Object stockLevels, Object groups, Object priceFormatter) {
		throw notYet("widok grup");
	}

	@Override
	public AssortmentTree createAssortmentTree(Object groups, ActivityLogger logger) throws ViewCreationException {
		// The groups argument must be a DocumentDao, such as the one getGroups returns.
		return new AssortmentList((DocumentDao) groups);
	}

	@Override
	public ProductListSource createProductList(Object products, Object units, Object categories, ActivityLogger logger,
			PriceListSource priceLists, Object vatTables, Object vatRates, Object groups, Object priceCalculator)
			throws ViewCreationException {
		// Returns the table the products repository builds with true; the other arguments are not
		// used.
		return environment.products().createProductTableFor(true);
	}

	@Override
	public AssortmentView createAssortmentView(AssortmentProvider assortments) {
		throw notYet("widok asortymentów");
	}

	@Override
	public GroupView createGroupView(GroupProvider groups) {
		throw notYet("widok grup");
	}

	@Override
	public AssortmentDataSource createDataSource(ProductCatalog catalog, CatalogLookup<Category> categories,
			CatalogLookup<Assortment> groups, ProductFormView productForms, CatalogLookup<MeasureUnit> units,
			ActivityLogger logger, boolean editable, boolean showDeleted) {
		throw notYet("asortymenty");
	}

	@Override
	public ProductListSource create(ProductCache products, Object stockSettings, Object priceSettings,
			CategoryView categories, Object unitSettings, ActivityLogger logger, boolean showDeleted, boolean editable) {
		// The price and stock settings must already be a LocalSettings and a StockService,
		// otherwise the casts throw.
		return new ProductTable(environment.products(), products,
				(pl.com.galnolix.pcpos7.application.main.LocalSettings) priceSettings,
				(pl.com.galnolix.pcpos7.application.main.StockService) stockSettings, showDeleted, editable);
	}

	// --- ItemViews

	@Override
	public DeviceDriver createDriver(Object deviceSettings, Object deviceRegistry, PrinterKind type,
			AssortmentTree assortment) throws DeviceException {
		// A new log printer driver is made on each call, whatever settings, registry or printer
		// kind are given.
		return new LogPrinterDriver();
	}

	@Override
	public PrinterDevice create(Object printerId, int profile, PrinterKind kind, ViewGroup group)
			throws PrinterException, PrinterInitException {
		// Each printer device table reads from the environment's SQL source and is limited to the
		// given profile and kind.
		return new PrinterDeviceTable((SqlConfigDataSource) environment.source(), profile, kind);
	}

	@Override
	public PrinterDefinition create(Object printerId) throws PrinterException {
		throw notYet("definicja drukarki");
	}
}
