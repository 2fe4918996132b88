package unnamed;

import javax.swing.table.TableModel;

/**
 * The station's local database context: the object the start creates for the local database
 * (ThreadedMiniMarketDatabase builds on it) and hands over with {@link #setInstance}, and the
 * converter between row ids and identifiers.
 */
public abstract class AppContext {

	private static final IdConverter ID_CONVERTER = new IdConverter();
	/**
	 * Volatile, so a context set on one thread is seen by others; null until setInstance is first
	 * called.
	 */
	private static volatile AppContext instance;
	/** The receipt line each item imported from a shop's receipt came from, by the item's id. */
	private final java.util.Map<Integer, String> receiptItemIds = new java.util.concurrent.ConcurrentHashMap<>();

	private final AppEnvironment environment;
	private final SessionOptions options;
	private final ActivityLogger contextLogger;

	/**
	 * The goods catalogue, made in {@link #initialize()}.
	 */
	protected ProductCatalog catalog;

	/**
	 * The store of customers and their accounts.
	 */
	protected AccountLink accountLink;

	/**
	 * The data source the catalogues are made over; the subclass binds it before
	 * {@link #initialize()}.
	 */
	protected ContextBinding dataSource;

	private CustomerCatalog customers;
	private CategoryCatalog categories;
	private BarcodeFormatCatalog barcodeFormats;
	private CustomerCardCatalog customerCardFormats;

	/**
	 * @param isMainPos the station is the shop's main POS
	 * @param ignoreRefId the ids of other systems are not kept with the records
	 * @param terminalId the station's terminal id
	 */
	protected AppContext(AppEnvironment environment, ConnectionControl connectionControl, ActivityLogger logger,
			SessionOptions options, boolean isMainPos, boolean ignoreRefId, String terminalId,
			DateFormatter dateFormatter, IdConverter converter) throws ParameterWriteException {
		this.environment = environment;
		this.options = options;
		this.contextLogger = logger;
		// The account store is made here, before the subclass binds the data source; the
		// catalogues wait for initialize().
		this.accountLink = environment.createAccountLink(connectionControl, logger, isMainPos, ignoreRefId,
				terminalId, dateFormatter, converter);
	}

	/**
	 * Makes the catalogues over the data source.
	 */
	public void initialize() {
		// The subclass must bind dataSource before this runs. Until then the catalogue getters
		// return null.
		catalog = environment.createCatalog(dataSource, contextLogger);
		customers = environment.createCustomerCatalog(dataSource, contextLogger);
		categories = environment.createCategoryCatalog(dataSource, contextLogger);
		barcodeFormats = environment.createBarcodeFormatCatalog(dataSource, contextLogger);
		customerCardFormats = environment.createCustomerCardCatalog(dataSource, contextLogger);
	}

	/**
	 * Switches the work of the customer and account store on or off.
	 */
	public void setActive(boolean active) {
		// accountLink is set in the constructor, so this works before initialize() too.
		accountLink.setActive(active);
	}

	protected String getStorageName() {
		return options.getStorageName();
	}

	protected int getConnectionTimer() {
		return options.getConnectionTimer();
	}

	protected CustomerCatalog customerCatalog() {
		return customers;
	}

	protected CategoryCatalog categoryCatalog() {
		return categories;
	}

	protected BarcodeFormatCatalog barcodeFormatCatalog() {
		return barcodeFormats;
	}

	protected CustomerCardCatalog customerCardCatalog() {
		return customerCardFormats;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static void setInstance(AppContext context) {
		instance = context;
	}

	/**
	 * The program's activity logger.
	 */
	public static ActivityLogger getLogger() {
		return pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger();
	}

	/**
	 * All these aliases return this class's static converter, not the converter given to the
	 * constructor, which only the account store gets.
	 */
	public static IdConverter getIdConverter() {
		return ID_CONVERTER;
	}

	/**
	 * Static and atomic: shared by all contexts, so no two callers get the same id. Starting at 0,
	 * the ids run "-1", "-2" and so on.
	 */
	private static final java.util.concurrent.atomic.AtomicInteger LAST_TEMPORARY_ID = new java.util.concurrent.atomic.AtomicInteger();

	/**
	 * A new identifier for an object made in memory and not stored (e.g. a rule imported from XML):
	 * negative numbers counting down, so it never equals a stored row's id.
	 */
	public ConfigScope newId() {
		return new ConfigScope(String.valueOf(LAST_TEMPORARY_ID.decrementAndGet()));
	}

	/**
	 * A new monitor for one operation run on a worker thread, so concurrent operations never share
	 * one; it shows nothing and passes the operation's messages to the program's activity logger.
	 */
	public static ProgressMonitor createProgressMonitor() {
		// A new TaggedLogger over the program logger as it is at this call.
		return new ProgressMonitor2(new TaggedLogger(pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger()), 0L, false, 0);
	}

	/**
	 * A new monitor as {@link #createProgressMonitor()} makes, for the operation of that title.
	 */
	public static ProgressMonitor createProgressMonitor(String title) {
		ProgressMonitor monitor = createProgressMonitor();
		monitor.setTitle(title);
		return monitor;
	}

	/**
	 * The identifier of the operator logged in now; documents are issued in it.
	 */
	public ConfigScope getSession() {
		// Read anew on each call, so after the operator changes the next document takes the new
		// one.
		return pl.com.galnolix.pcpos7.application.main.AppFlags.getSessionManager().getSessionRegistry().getCurrentSession().getId();
	}

	/**
	 * The station's status report over the local database, one row per item checked.
	 *
	 * @param pcm72DataFormat the database holds its data in the PCM72 format
	 */
	public TableModel getStatusReport(boolean pcm72DataFormat) throws DatabaseException {
		return getDatabaseView().getStatusReport(pcm72DataFormat);
	}

	/**
	 * The local database as its maintenance pages show it.
	 */
	public abstract DatabaseView getDatabaseView();

	public static IdConverter a() {
		return getIdConverter();
	}

	public static IdConverter get() {
		return getIdConverter();
	}

	/** The shop id and the terminal id a document id names (the receipt's name). */
	public int[] toIdPair(ConfigScope id) throws DataException {
		// The same conversion as splitDocumentNumber.
		return getIdConverter().toNumbers(id);
	}

	/** The number an id holds (the receipt's name). */
	public Integer toIdentifier(ConfigScope id) throws DataException {
		return getIdConverter().toInteger(id);
	}

	/** The id of a number (the receipt's name). */
	public ConfigScope toScope(int id) {
		return getIdConverter().toScope(id);
	}

	/**
	 * The id of the receipt line the imported item came from; null when its source gave none.
	 */
	public String getReceiptItemId(int itemId) {
		return receiptItemIds.get(itemId);
	}

	void putReceiptItemId(int itemId, String receiptItemId) {
		// The map is a ConcurrentHashMap. It rejects null, so a null receipt line id throws
		// NullPointerException instead of being stored.
		receiptItemIds.put(itemId, receiptItemId);
	}

	/** The two numbers a document id names (the VAT invoice printout's name). */
	public int[] splitDocumentNumber(ConfigScope id) throws DataException {
		return getIdConverter().toNumbers(id);
	}
}
