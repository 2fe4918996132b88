/*
 * Starts the station program and returns its operator-session controller. main picks the settings
 * file and calls start. start opens the one SQL database, registers the station's services in the
 * static AppFlags and AppSettings registries and the factory registries, and calls startDatabase.
 * startDatabase builds the data source, the ThreadedMiniMarketDatabase context with its gateways,
 * exchange, invoices and loyalty, and registers that context as the PosDatabase. start then builds
 * and starts the session controller. The controller's host is the main window, or a StartupManager
 * with no window when [Spark] Enabled is set. Every later lookup through AppFlags reads what this
 * class registered, so registrations made here replace the registry's content for the whole
 * process.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import pl.com.galnolix.cashierevents.CashierEventFeed;
import pl.com.galnolix.cashierevents.CashierEventListener;
import pl.com.galnolix.paramconfig.ImportedParamConfig;
import pl.com.galnolix.paramconfig.ParamConfig;
import pl.com.galnolix.paramconfig.ParamConfigSource;
import pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PospremiumServiceFactory;
import pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PremiumDataSourceFactory;
import unnamed.ActivityLogger;
import unnamed.AppContext;
import unnamed.AppScreens;
import unnamed.AppSettings;
import unnamed.AppViews;
import unnamed.AppWindows;
import unnamed.Authorizer;
import unnamed.BillGateway;
import unnamed.CashierShiftSource;
import unnamed.Clock;
import unnamed.ConfigViewBuilder;
import unnamed.ConfigViews;
import unnamed.ConnectionControl;
import unnamed.ContextBuilder;
import unnamed.DataAccessFactory;
import unnamed.DataGateway;
import unnamed.DataSourceStock;
import unnamed.DatabaseViewFactory;
import unnamed.DocumentGateway;
import unnamed.DocumentNumbering;
import unnamed.DocumentNumberingEditors;
import unnamed.EditorFactory;
import unnamed.EditorSources;
import unnamed.FiscalService;
import unnamed.GroupViews;
import unnamed.IconDialogs;
import unnamed.ImportedParameterTable;
import unnamed.ItemViews;
import unnamed.ListColumnLayouts;
import unnamed.ListColumns;
import unnamed.ListFactory;
import unnamed.ListScreens;
import unnamed.ListSources;
import unnamed.ListWindows;
import unnamed.LocalBillGateway;
import unnamed.LocalPrepaidService;
import unnamed.LogCustomerDisplay;
import unnamed.LogFormPrinter;
import unnamed.LogPosPrinter;
import unnamed.LoginDialogs;
import unnamed.LoyaltyDatabase;
import unnamed.LoyaltyRefreshClient;
import unnamed.LoyaltyRuleTable;
import unnamed.LoyaltyService2;
import unnamed.MainWindowHost;
import unnamed.MiniMarketStorage;
import unnamed.Monitoring;
import unnamed.JournalFiscalPrinter;
import unnamed.OfflineMonitoring;
import unnamed.OfflinePetrolServer;
import unnamed.OfflinePrepaidService;
import unnamed.OpenShiftRegistry;
import unnamed.OperatorDialogs;
import unnamed.LotService;
import unnamed.OrderConfig;
import unnamed.ParameterAccess;
import unnamed.ParameterWriteException;
import unnamed.PetrolPanelFactory;
import unnamed.PetrolServer;
import unnamed.CashDocuments;
import unnamed.PrintLayouts;
import unnamed.PrintManager;
import unnamed.PrintService;
import unnamed.ReportBuilder;
import unnamed.ReportDataFactory;
import unnamed.ReportOptionFactory;
import unnamed.ReportWindows;
import unnamed.FormTemplateFiles;
import unnamed.FormTemplates;
import unnamed.TextPrintLayouts;
import unnamed.TextPrintManager;
import unnamed.CurrencyRepository;
import unnamed.DatabaseExchange;
import unnamed.ExchangeCache;
import unnamed.PosEnvironment;
import unnamed.ProgramConfig;
import unnamed.ReceiptFactory;
import unnamed.SaleConfig;
import unnamed.SaleReceipts;
import unnamed.UiFactory;
import unnamed.PremiumDataGateway;
import unnamed.PrepaidService;
import unnamed.ReceiptDefinition;
import unnamed.ReceiptEditorFactory;
import unnamed.RestSyncServer;
import unnamed.ScreenMode;
import unnamed.SectionDatabaseConfig;
import unnamed.SessionOptions;
import unnamed.SqlConfigDataSource;
import unnamed.SqlDataContext;
import unnamed.SqlDatabase;
import unnamed.SqlMiniMarketStorage;
import unnamed.SqlOperatorStore;
import unnamed.SqlProfileStore;
import unnamed.SqlShiftService;
import unnamed.StationDataConfig;
import unnamed.StorageStatusView;
import unnamed.ThreadedMiniMarketDatabase;
import unnamed.WindowFactory;
import unnamed.WindowReceipt;

/**
 * Start programu: plik ustawień, baza danych, warstwa programu (AppFlags, AppSettings),
 * logowanie operatora z otwarciem lub kontynuacją zmiany i okno główne.
 * <p>
 * Uruchomienie: {@code PosStart [plik ustawień]} (domyślnie pos.ini w katalogu bieżącym).
 */
public final class PosStart {

	/**
	 * Only static methods; no instances.
	 */
	private PosStart() {
	}

	/**
	 * The order matters: start must finish first, because both checks below read what it
	 * registered.
	 */
	public static void main(String[] args) throws Exception {
		// "PosStart /opt/pos/kasa.ini" uses that file; with no argument the relative pos.ini is
		// resolved against the working directory.
		File file = new File(args.length > 0 ? args[0] : "pos.ini");
		start(file);
		// a run drives the forecourt's stand-in on the standard input (not in start: a test's input is the test runner's)
		if (AppFlags.getFuelService() instanceof unnamed.ForecourtController) {
			((unnamed.ForecourtController) AppFlags.getFuelService()).readCommands(System.in);
		}
		// start registers a StartupManager only in pay-at-pump mode, so null means window mode.
		// The cast holds because start registers a WindowSessions as the SessionManager.
		if (AppFlags.getStartupManager() == null) {
			((WindowSessions) AppFlags.getSessionManager()).askForLogin();
		}
	}

	/**
	 * Czyta ustawienia, łączy się z bazą, rejestruje usługi programu i zwraca kontroler sesji
	 * operatorów gotowy do logowania; okno główne otwiera się po zalogowaniu.
	 */
	public static OperatorSessionController start(File settingsFile) throws Exception {
		ConnectionControl settings = new ConnectionControl(settingsFile);
		ActivityLogger logger = new ActivityLogger(Logger.getLogger("pos"));
		AppFlags.register(ConnectionControl.class, settings);
		AppFlags.register(ActivityLogger.class, logger);

		// This single connection is shared by the shift service, the data context, the event log,
		// the operator and profile stores, the mini-market storages and the premium data source.
		SqlDatabase database = SectionDatabaseConfig.open(settings, "Database", logger);

		// Taking the absolute file first matters: "pos.ini" alone has a null parent, while its
		// absolute form has the working directory as parent, e.g. /opt/pos/pos.ini gives /opt/pos.
		File home = settingsFile.getAbsoluteFile().getParentFile();
		AppPaths paths = new AppPaths(home.getPath());
		AppFlags.register(AppPaths.class, paths);
		// valueOf is case-sensitive and throws IllegalArgumentException for an unknown name, which
		// ends start; a missing key gives PcPos7.
		AppFlags.register(PosType.class, PosType.valueOf(settings.getString("Pos", "PosType", PosType.PcPos7.name())));
		AppFlags.register(ScreenMode.class, ScreenMode.On);
		// One StationConfig object answers eight registered interfaces, so they all see the same
		// settings.
		StationConfig station = new StationConfig(settings);
		AppFlags.register(PosConfig.class, station);
		AppFlags.register(TerminalConfig.class, station);
		AppFlags.register(StationSettings.class, station);
		AppFlags.register(NetworkState.class, station);
		AppFlags.register(DisplayManager.class, new PanelDisplayManager(AppPaths.getDataDir()));
		AppFlags.register(TerminalSettings.class, station);
		// The same slip printer serves as card printer, card receipt store and the card payment
		// manager's printer.
		CardSlipPrinter cardPrinter = new CardSlipPrinter(AppPaths.getDataDir());
		AppFlags.register(CardPrinter.class, cardPrinter);
		AppFlags.register(CardReceiptStore.class, cardPrinter);
		AppFlags.register(CardPaymentManager.class, CardPaymentServices.fromSettings(settings, cardPrinter, logger));
		// Only emptiness is tested: a missing or empty [Application] PrepaidService gives the
		// offline service, and any other value the local one.
		AppFlags.register(PrepaidService.class, settings.getString("Application", "PrepaidService", "").isEmpty()
				? new OfflinePrepaidService() : new LocalPrepaidService());
		// Without a BillService value nothing is registered for BillGateway.
		if (!settings.getString("Application", "BillService", "").isEmpty()) {
			AppFlags.register(BillGateway.class, new LocalBillGateway());
		}
		// the pay-at-pump station ([Spark] Enabled) runs without the window, on the forecourt's dispensers
		StartupManager payAtPump = settings.getBoolean("Spark", "Enabled", false) ? new StartupManager() : null;
		// The forecourt controller is registered under both PetrolServer and FuelStationService.
		// In the other branch no FuelStationService is registered, so main's instanceof test fails
		// and standard input is left unread.
		if (AppFlags.isPetrol() || payAtPump != null) {
			unnamed.ForecourtController forecourt = unnamed.ForecourtController.fromSettings(settings);
			AppFlags.register(PetrolServer.class, forecourt);
			AppFlags.register(unnamed.FuelStationService.class, forecourt);
			PetrolPanelFactory.register(unnamed.PetrolPanel::new);
		} else {
			AppFlags.register(PetrolServer.class, new OfflinePetrolServer());
		}
		// a session's end prints the shift report on the fiscal printer, as the cashier's shift close does
		SqlShiftService shifts = new SqlShiftService(database, shift -> {
			try {
				AppFlags.getFiscalService().printShiftReport(true, null);
			} catch (unnamed.DeviceException e) {
				throw new ParameterWriteException("Błąd wydruku raportu zmiany", e);
			}
			return null;
		});
		// The event log below takes its operators from this context.
		SqlDataContext dataContext = new SqlDataContext(database, shifts);
		AppFlags.register(DataContext.class, dataContext);
		// Fiscal output goes to fiscal-journal.txt in the data directory; the printer, form
		// printer and customer display only log.
		AppFlags.register(FiscalService.class, new JournalFiscalPrinter(new File(AppPaths.getDataDir(), "fiscal-journal.txt")));
		AppFlags.register(PosPrinter.class, new LogPosPrinter());
		AppFlags.register(PrintService.class, new LogFormPrinter());
		AppFlags.register(DisplayService.class, new LogCustomerDisplay());
		AppFlags.register(unnamed.WeighingScale.class, new unnamed.FileScale(new File(AppPaths.getDataDir(), "scale.txt")));
		AppFlags.register(Monitoring.class, new OfflineMonitoring());
		AppFlags.register(ReceiptFlags.class, new ReceiptConfig(settings));
		AppFlags.register(EventRegistry.class, new CashierEventLog(logger, dataContext.operators(), database));
		// An empty map: the registry starts with no outside services.
		AppFlags.register(ServiceRegistry.class, new StationServices(Map.of()));
		// The feed may be null; it is registered only when present, but the same possibly-null
		// value also reaches startDatabase and the sale receipts.
		CashierEventListener cashierEvents = CashierEventFeed.start(settings, logger);
		if (cashierEvents != null) {
			AppFlags.register(CashierEventListener.class, cashierEvents);
		}
		unnamed.FleetPayments.start(settings, logger);
		AppFlags.register(ExchangeConfig.class, new ExchangeSettings(settings));
		AppFlags.register(LocalSettings.class, station);
		AppFlags.register(VoucherManager.class, new NoVoucherIssuers());
		AppFlags.register(DevicesConfig.class, station);
		AppFlags.register(PrinterHolder.class, station);
		LoginDialogs.register(new OperatorDialogs(new SqlOperatorStore(database)));

		// One SaleConfig answers both ProgramConfig and UiFactory.
		SaleConfig sale = new SaleConfig(settings);
		AppSettings.register(ProgramConfig.class, sale);
		AppSettings.register(UiFactory.class, sale);

		// The returned source is used only by the main window host built below.
		SqlConfigDataSource source = startDatabase(settings, logger, database, shifts, cashierEvents);
		// The REST server opens a second connection of its own from the same [Database] section
		// and listens on [RestServer] Port, default 8000.
		if (settings.getBoolean("RestServer", "Enabled", false)) {
			AppFlags.register(RestSyncServer.class, new RestSyncServer(SectionDatabaseConfig.open(settings, "Database", logger), logger,
					settings.getInt("RestServer", "Port", 8000)));
		}

		AppFlags.register(ProfileStore.class, new SqlProfileStore(database));
		AppFlags.register(CurrentReceipt.class, new WindowReceipt());
		// One permissions object serves as operation manager, permission checker and authorizer.
		OperatorPermissions permissions = new OperatorPermissions();
		AppFlags.register(OperationManager.class, permissions);
		AppFlags.register(PermissionChecker.class, permissions);
		AppSettings.register(Authorizer.class, permissions);
		ConfigViews.register(new ConfigViewBuilder());
		AppSettings.register(AppScreens.class, new ListScreens());
		ListColumns.register(new ListColumnLayouts());
		// One ReportWindows object is registered with all three report registries.
		ReportWindows reports = new ReportWindows();
		ReportBuilder.register(reports);
		ReportDataFactory.register(reports);
		ReportOptionFactory.register(reports);
		FormTemplates.register(new FormTemplateFiles());
		// One ListWindows object serves views, windows and the window factory.
		ListWindows listWindows = new ListWindows();
		AppSettings.register(AppViews.class, listWindows);
		AppSettings.register(AppWindows.class, listWindows);
		AppSettings.register(WindowFactory.class, listWindows);
		// Each call builds a new order source from the warehouse and database, with the flag
		// false.
		OrderSourceFactory.register((warehouse, db) -> unnamed.OrderSourceFactory.create(new OrderConfig(warehouse, db), false));

		// The session controller and its host share the shift service built above.
		OperatorSessionController sessions = new OperatorSessionController(payAtPump != null ? payAtPump
				: new MainWindowHost(settings, AppFlags::getAppTitle, source), shifts);
		// main's cast depends on this object being the registered SessionManager.
		WindowSessions windowSessions = new WindowSessions(sessions);
		AppFlags.register(SessionManager.class, windowSessions);
		AppFlags.register(CashierSession.class, windowSessions);
		// The controller is started before the StartupManager gets it and is registered, so main
		// sees the StartupManager only once the sessions are running. The Spark module starts
		// last.
		sessions.start();
		if (payAtPump != null) {
			payAtPump.sessions = sessions;
			AppFlags.register(StartupManager.class, payAtPump);
			AppFlags.register(PosApplication.class, new PosApplication(station.getPosNumber()));
			unnamed.ApplicationFactory.create(new unnamed.AppConfig(settings, "Spark")).startModule();
		}
		return sessions;
	}

	/**
	 * The station's database: the one data source of the program, the local storage over it, the
	 * catalogues of the local database context, the context itself (ThreadedMiniMarketDatabase)
	 * with its document and premium gateways and currencies, registered as the program's
	 * {@link PosDatabase}; the premium gateway is also the cashier-shift source; the receipts sell over its
	 * repositories. Gives the data source. The backup and exchange databases are the
	 * main one unless their sections ([BackupDatabase], [ExchangeDatabase]) name a host.
	 */
	private static SqlConfigDataSource startDatabase(ConnectionControl settings, ActivityLogger logger, SqlDatabase database,
			SqlShiftService shifts, CashierEventListener cashierEvents) throws ParameterWriteException {
		// [Pos] PosNumber, default 1, is read here and again for document numbering and sale
		// receipts, with the same default, so all three agree.
		SqlConfigDataSource source = new SqlConfigDataSource(database, logger, settings.getInt("Pos", "PosNumber", 1));
		AppFlags.register(StockService.class, new DataSourceStock(source));
		AppFlags.register(LotService.class, new LotService(source));
		// The factory ignores all nine arguments and returns a new storage over the shared
		// database and data source on each call.
		MiniMarketStorage.register((backup, main, io, control, converter, readOnly, name, reconnect, timer) ->
				new SqlMiniMarketStorage(database, source));
		DatabaseViewFactory.register(StorageStatusView::new);
		// This config is kept in a variable because both the context and the exchange below use
		// it.
		SectionDatabaseConfig exchangeDatabase = new SectionDatabaseConfig(settings, "ExchangeDatabase", logger, database);
		ThreadedMiniMarketDatabase.setConfigs(new SectionDatabaseConfig(settings, "Database", logger, database),
				new SectionDatabaseConfig(settings, "BackupDatabase", logger, database),
				exchangeDatabase);
		// The environment runs its background work on one single-thread executor.
		PosEnvironment environment = new PosEnvironment(source, Executors.newSingleThreadExecutor());
		ContextBuilder.register(environment);
		ParameterAccess parameters = environment.createParameterAccess();
		AppFlags.register(ParameterAccess.class, parameters);
		AppFlags.register(ParamConfig.class, new ImportedParamConfig(parameters, AppFlags.isParamConfigAvailable()));
		// The lambda ignores image and viewSettings; params must be a ParamConfigSource, otherwise
		// the cast throws ClassCastException.
		DataAccessFactory.register((params, image, viewSettings) -> new ImportedParameterTable((ParamConfigSource) params));
		AppFlags.register(DataConfig.class, new StationDataConfig());
		ReceiptEditorFactory.register(new DocumentNumberingEditors());
		// One ListSources object backs six registries: data sources, editor sources, editors,
		// lists, group views and item views.
		ListSources lists = new ListSources(environment);
		DataSources.register(lists);
		EditorSources.register(lists);
		EditorFactory.register(lists);
		ListFactory.register(lists);
		GroupViews.register(lists);
		ItemViews.register(lists);
		// Both options read the settings on each call: StorageName defaults to "POS" and
		// ConnectionTimer to 0.
		SessionOptions options = new SessionOptions() {
			@Override
			public String getStorageName() {
				return settings.getString("Database", "StorageName", "POS");
			}

			@Override
			public int getConnectionTimer() {
				return settings.getInt("Database", "ConnectionTimer", 0);
			}
		};
		// Defaults: MainPos true, IgnoreRefId false, TerminalId "1"; the start moment comes from
		// Clock.now(). The instance is made global, then initialized, then activated.
		ThreadedMiniMarketDatabase db = ThreadedMiniMarketDatabase.createInstance(settings, logger, options,
				settings.getBoolean("Pos", "MainPos", true), settings.getBoolean("Pos", "IgnoreRefId", false),
				settings.getString("Pos", "TerminalId", "1"), Clock.now(), AppContext.getIdConverter());
		AppContext.setInstance(db);
		db.initialize();
		db.setActive(true);
		// The default connection is set before the premium gateway is created.
		PremiumDataSourceFactory.setDefaultConnection(database);
		DataGateway premium = PremiumDataGateway.createGateway("Premium");
		// Every service the factory hands out is this same premium gateway, which is also the
		// cashier-shift source in both places.
		PospremiumServiceFactory.register((connection, serviceLogger, context) -> premium);
		AppFlags.register(CashierShiftSource.class, premium);
		AppFlags.setServerShiftSource(premium);
		DocumentGateway documents = environment.createDocumentGateway();
		AppFlags.register(ReceiptDefinition.class, new DocumentNumbering(documents, settings.getInt("Pos", "PosNumber", 1)));
		CurrencyRepository currencies = environment.createCurrencies();
		// The open-shift registry reads the same shift service that the session controller uses.
		db.setGateways(environment.products(), documents, premium, currencies, new OpenShiftRegistry(shifts));
		DatabaseExchange exchange = new DatabaseExchange(settings, exchangeDatabase, source, logger);
		// Whether replication is buffered is read through the supplier each time it is asked,
		// default false.
		db.setExchange(exchange, source, () -> settings.getBoolean("Replication", "Buffered", false));
		AppFlags.register(ExchangeClient.class, exchange);
		ExchangeCache.register(exchange);
		Documents.register(new CashDocuments(documents));
		AppFlags.register(PrintManager.class, new TextPrintManager());
		PrintLayouts.register(new TextPrintLayouts());
		AppFlags.register(CashRegister.class, new StationCashRegister(settings));
		ReceiptFactory.register(new SaleReceipts(environment, documents, currencies, settings.getInt("Pos", "PosNumber", 1),
				cashierEvents, settings.getBoolean("Sale", "CheckStock", false)));
		// The context is registered as PosDatabase only after its gateways and exchange are set.
		AppFlags.register(PosDatabase.class, db);
		// One invoice object is registered as document factory, batch factory and invoice
		// settings.
		unnamed.InvoiceDocuments invoices = new unnamed.InvoiceDocuments(settings, db);
		unnamed.DocumentFactory.register(invoices);
		unnamed.InvoiceBatchFactory.register(invoices);
		AppFlags.register(InvoiceSettings.class, invoices);
		AppFlags.register(TransportConfig.class, new unnamed.TransportSettings(settings));
		AppSettings.register(unnamed.AppDialogs.class, new unnamed.StoredReceiptDialogs());
		AppFlags.register(unnamed.AppServices.class, new unnamed.AppServices(new unnamed.Deliveries(source)));
		// loyalty: the refreshes' server, the store's rules list, the PC-Loyalty link (a previous start's stopped)
		if (AppFlags.getPcLoyalty() != null) {
			// AppFlags is static, so a second start in the same JVM finds the earlier link here
			// and stops it.
			AppFlags.getPcLoyalty().stop();
		}
		AppFlags.register(LoyaltyClient.class, LoyaltyRefreshClient.create(settings));
		// The dialog ignores both icons and casts the context's loyalty state to LoyaltyDatabase
		// for the rules window.
		IconDialogs.register((owner, smallIcon, largeIcon) -> LoyaltyRuleTable.window(owner, (LoyaltyDatabase) db.getLoyalty()));
		unnamed.LoyaltyReports.register(unnamed.LoyaltyUsageTable.reports((LoyaltyDatabase) db.getLoyalty()));
		// When PC-Loyalty is disabled, the entry is registered as null; when enabled, the service
		// gets its own storage over the shared database.
		AppFlags.register(LoyaltyService2.class, AppFlags.isPcLoyaltyEnabled()
				? LoyaltyService2.start(settings, new SqlMiniMarketStorage(database, source), logger) : null);
		// start hands this source to the main window host.
		return source;
	}
}
