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

	public ListSources(PosEnvironment environment) {
		this.environment = environment;
	}

	private static UnsupportedOperationException notYet(String source) {
		return new UnsupportedOperationException("Brak źródła listy: " + source);
	}

	// --- DataSources

	@Override
	public Object getGroups() {
		throw notYet("grupy towarów");
	}

	@Override
	public Object getUnits() {
		throw notYet("jednostki miary");
	}

	@Override
	public Object getCategories() {
		throw notYet("kategorie");
	}

	@Override
	public PriceListSource getPriceLists() {
		throw notYet("cenniki");
	}

	@Override
	public Object createSource(PosDatabase.RecordStore table) {
		throw notYet("tabela bazy");
	}

	@Override
	public VatRateSource createVatRates(PosDatabase.RecordStore vatRates, boolean withInactive) throws DataSourceException {
		throw notYet("stawki VAT");
	}

	@Override
	public VatTableSource createVatTables(PosDatabase.RecordStore vatTables) throws DataSourceException {
		throw notYet("tabele VAT");
	}

	@Override
	public ShopData getShop() {
		throw notYet("dane sklepu");
	}

	@Override
	public ShopData getCompany() throws CompanyDataException {
		throw notYet("dane firmy");
	}

	// --- EditorSources

	@Override
	public CurrencySource createCurrencies(Object currencies) throws DataSourceException {
		throw notYet("waluty");
	}

	@Override
	public PaymentFormSource createPaymentForms(Object paymentForms, boolean thousandEnabled,
			pl.com.galnolix.cardpayment.ICardPaymentServiceInfo[] cardServices, VoucherIssuer[] voucherIssuers)
			throws DataSourceException {
		throw notYet("formy płatności");
	}

	// --- EditorFactory

	@Override
	public CardFormat forCardFormats(String dataDirectory) throws EditorException {
		throw notYet("formaty kart");
	}

	@Override
	public CustomerList forCustomers(String ownerDirectory, String dataDirectory) throws EditorException {
		throw notYet("klienci");
	}

	@Override
	public OperatorList forOperators(String ownerDirectory) throws EditorException {
		throw notYet("operatorzy");
	}

	@Override
	public CodeFormat forCodeFormats(String dataDirectory) throws CodeFormatException {
		throw notYet("formaty kodów");
	}

	// --- ListFactory

	@Override
	public EditableList create(ItemSource source, Object viewSettings, PrinterDevice printer) throws ViewCreationException {
		throw notYet("lista operatorów");
	}

	// --- GroupViews

	@Override
	public ViewGroup create(String viewRoot, Object viewSettings) {
		throw notYet("grupa widoków");
	}

	@Override
	public CategoryList create(String formatDirectory, ActivityLogger logger) throws CategoryException {
		throw notYet("kategorie");
	}

	@Override
	public GroupView create(Object products, Object units, Object taxes, ActivityLogger logger, StockStore stocks,
			Object prices, Object stockLevels, Object groups, Object priceFormatter) {
		throw notYet("widok grup");
	}

	@Override
	public AssortmentTree createAssortmentTree(Object groups, ActivityLogger logger) throws ViewCreationException {
		throw notYet("drzewo asortymentów");
	}

	@Override
	public ProductListSource createProductList(Object products, Object units, Object categories, ActivityLogger logger,
			PriceListSource priceLists, Object vatTables, Object vatRates, Object groups, Object priceCalculator)
			throws ViewCreationException {
		throw notYet("towary");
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
		throw notYet("towary");
	}

	// --- ItemViews

	@Override
	public DeviceDriver createDriver(Object deviceSettings, Object deviceRegistry, PrinterKind type,
			AssortmentTree assortment) throws DeviceException {
		throw notYet("sterownik drukarki");
	}

	@Override
	public PrinterDevice create(Object printerId, int profile, PrinterKind kind, ViewGroup group)
			throws PrinterException, PrinterInitException {
		throw notYet("drukarka");
	}

	@Override
	public PrinterDefinition create(Object printerId) throws PrinterException {
		throw notYet("definicja drukarki");
	}
}
