package pl.com.galnolix.pcpos7.application.main;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import unnamed.ActivityLogger;
import unnamed.BillGateway;
import unnamed.BqzDevice;
import unnamed.CashierShiftSource;
import unnamed.ConnectionControl;
import unnamed.DbConnection;
import unnamed.DocumentPrinter;
import unnamed.FiscalService;
import unnamed.LotService;
import unnamed.PrintService;
import unnamed.PetrolServer;
import unnamed.Monitoring;
import unnamed.PrepaidService;
import unnamed.PrintManager;
import unnamed.Receipt;
import unnamed.ReceiptOption;
import unnamed.ScreenMode;
import unnamed.Session;
import unnamed.ThreadedMiniMarketDatabase;

/**
 * Dostęp do usług programu z każdego miejsca: baza danych, ustawienia, urządzenia, sesje i moduły.
 * <p>
 * Start programu tworzy usługi i przekazuje je przez {@link #register(Class, Object)}; getter zwraca
 * null dla usługi, której start nie zarejestrował (np. niewłączonego modułu). Przełączniki funkcji
 * (włączone moduły i opcje stanowiska; o zakupie modułu dodatkowego rozstrzyga licencja) są czytane z sekcji {@value #MODULES_SECTION} pliku
 * ustawień, a rodzaj stanowiska z zarejestrowanego {@link PosType}.
 */
public final class AppFlags {

	/** Sekcja pliku ustawień z przełącznikami funkcji. */
	public static final String MODULES_SECTION = "Modules";

	/**
	 * Services are keyed by the exact class given to register, so a service registered under one
	 * type is not found under its superclass or interface. ConcurrentHashMap lets threads register
	 * and read without locking.
	 */
	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

	/**
	 * volatile makes a source set on one thread visible to readers on others.
	 */
	private static volatile CashierShiftSource serverShiftSource;

	private AppFlags() {
	}

	/**
	 * Rejestruje usługę danego typu; kolejna rejestracja tego samego typu zastępuje poprzednią.
	 */
	public static <T> void register(Class<T> type, T service) {
		// ConcurrentHashMap rejects null values, so registering null removes the service instead.
		// Its getter then returns null.
		if (service == null) {
			SERVICES.remove(type);
			return;
		}
		SERVICES.put(type, service);
	}

	private static <T> T service(Class<T> type) {
		// Only register fills the map, so the cast always matches the key. An unregistered type
		// gives null.
		return type.cast(SERVICES.get(type));
	}

	private static boolean flag(String key) {
		// A missing key counts as off. ConnectionControl must be registered, or every flag throws
		// NullPointerException.
		return getConfig().getBoolean(MODULES_SECTION, key, false);
	}

	/**
	 * Dane sesji kasjera: operatorzy do logowania i układy przycisków kasjerów.
	 */
	public static DataContext dataContext() {
		return service(DataContext.class);
	}

	/** The station's scale (the stand-in FileScale). */
	public static unnamed.WeighingScale getWeighingScale() {
		return service(unnamed.WeighingScale.class);
	}

	public static PosDatabase getDatabase() {
		return service(PosDatabase.class);
	}

	public static ConnectionControl getConfig() {
		return service(ConnectionControl.class);
	}

	public static ActivityLogger getLogger() {
		return service(ActivityLogger.class);
	}

	public static TransportConfig config() {
		return service(TransportConfig.class);
	}

	public static BqzDevice getBqzDevice() {
		return service(BqzDevice.class);
	}

	public static CardDisplay getCardDisplay() {
		return service(CardDisplay.class);
	}

	public static CardPrinter getCardPrinter() {
		return service(CardPrinter.class);
	}

	public static CardReceiptStore getCardReceiptStore() {
		return service(CardReceiptStore.class);
	}

	public static CardPaymentManager getCardPaymentManager() {
		return service(CardPaymentManager.class);
	}

	public static CashRegister getCashRegister() {
		return service(CashRegister.class);
	}

	public static CashierSession getCashierSession() {
		return service(CashierSession.class);
	}

	public static ConfigManager getConfigManager() {
		return service(ConfigManager.class);
	}

	public static DataStore getDataStore() {
		return service(DataStore.class);
	}

	public static DbConnection getDatabaseConnection() {
		return service(DbConnection.class);
	}

	public static DeviceRegistry getDeviceRegistry() {
		return service(DeviceRegistry.class);
	}

	public static DevicesConfig getDevicesConfig() {
		return service(DevicesConfig.class);
	}

	public static DictionaryService getDictionaryService() {
		return service(DictionaryService.class);
	}

	public static DiscountOptions getDiscountOptions() {
		return service(DiscountOptions.class);
	}

	public static PrintSettings getPrintOptions() {
		return service(PrintSettings.class);
	}

	public static ReceiptFlags getReceiptFlags() {
		return service(ReceiptFlags.class);
	}

	public static DisplayManager getDisplayManager() {
		return service(DisplayManager.class);
	}

	public static DisplayService getDisplayService() {
		return service(DisplayService.class);
	}

	public static PrinterService getPrinterService() {
		return service(PrinterService.class);
	}

	public static KeyboardService getKeyboardService() {
		return service(KeyboardService.class);
	}

	/** The services over the database the views reach by name (the deliveries). */
	public static unnamed.AppServices services() {
		return service(unnamed.AppServices.class);
	}

	public static PosPrinter getPrinter() {
		return service(PosPrinter.class);
	}

	public static DocumentPrinter getDocumentPrinter() {
		return service(DocumentPrinter.class);
	}

	public static PrintService getFormPrinter() {
		return service(PrintService.class);
	}

	public static PrintManager printManager() {
		return service(PrintManager.class);
	}

	public static EditorContext getEditorContext() {
		return service(EditorContext.class);
	}

	public static DataConfig getDataConfig() {
		return service(DataConfig.class);
	}

	/** Parametry zaimportowane z zaplecza. */
	public static pl.com.galnolix.paramconfig.ParamConfig getParamConfig() {
		return service(pl.com.galnolix.paramconfig.ParamConfig.class);
	}

	/** Definicje paragonów edytowane w ustawieniach dokumentów. */
	public static unnamed.ReceiptDefinition getReceiptDefinitions() {
		return service(unnamed.ReceiptDefinition.class);
	}

	public static EventRegistry getEventRegistry() {
		return service(EventRegistry.class);
	}

	public static ExchangeClient getExchangeClient() {
		return service(ExchangeClient.class);
	}

	public static ExchangeConfig getExchangeConfig() {
		return service(ExchangeConfig.class);
	}

	public static FiscalService getFiscalService() {
		return service(FiscalService.class);
	}

	public static FormatSettings getFormatSettings() {
		return service(FormatSettings.class);
	}

	public static InvoiceSettings getInvoiceSettings() {
		return service(InvoiceSettings.class);
	}

	/** Parametry programu i stanowisk w bazie (kasy, grupy kas, ustawienia). */
	public static unnamed.ParameterAccess getParameterAccess() {
		return service(unnamed.ParameterAccess.class);
	}

	public static LicenseInfo getLicenseInfo() {
		return service(LicenseInfo.class);
	}

	public static LocalSettings getLocalSettings() {
		return service(LocalSettings.class);
	}

	/** The PC-Loyalty server link, started with [Modules] PcLoyalty; null when the module is off. */
	public static unnamed.LoyaltyService2 getPcLoyalty() {
		return service(unnamed.LoyaltyService2.class);
	}

	public static LoyaltyClient getLoyaltyClient() {
		return service(LoyaltyClient.class);
	}

	public static NetworkState getNetworkState() {
		return service(NetworkState.class);
	}

	public static OperationManager getOperationManager() {
		return service(OperationManager.class);
	}

	public static PanelStyles getPanelStyles() {
		return service(PanelStyles.class);
	}

	public static AppPaths getPaths() {
		return service(AppPaths.class);
	}

	public static PaymentContext getPaymentContext() {
		return service(PaymentContext.class);
	}

	public static PaymentSupport getPaymentSupport() {
		return service(PaymentSupport.class);
	}

	public static PriceProvider getPriceSource() {
		return service(PriceProvider.class);
	}

	public static PermissionChecker getPermissions() {
		return service(PermissionChecker.class);
	}

	public static PetrolServer getPetrolServer() {
		return service(PetrolServer.class);
	}

	/** The forecourt controller's dispensers; null where the station has none. */
	public static unnamed.FuelStationService getFuelService() {
		return service(unnamed.FuelStationService.class);
	}

	/** The modules without a window (the pay-at-pump station) and what they read of the program. */
	public static PosApplication getApplication() {
		return service(PosApplication.class);
	}

	/** The start of a module without a window: its cashier's login and shift. */
	public static StartupManager getStartupManager() {
		return service(StartupManager.class);
	}

	/** The log the station's modules write to (tagged by DeviceFactory). */
	public static ActivityLogger getLogSettings() {
		// This is the same logger as getLogger, not a separate service.
		return getLogger();
	}

	/** The customer cards the pay-at-pump station checks its discount levels with: the sale engine's. */
	public static unnamed.SaleReceipts getLoyaltyService() {
		// This bypasses the registry and throws ClassCastException unless the factory's instance
		// is a SaleReceipts.
		return (unnamed.SaleReceipts) unnamed.ReceiptFactory.getInstance();
	}

	public static PluginManager getPluginManager() {
		return service(PluginManager.class);
	}

	public static PosConfig getPosConfig() {
		return service(PosConfig.class);
	}

	public static PosContext getPosContext() {
		return service(PosContext.class);
	}

	public static PosType getPosType() {
		return service(PosType.class);
	}

	public static PrepaidService getPrepaidService() {
		return service(PrepaidService.class);
	}

	/** Dostawca płatności rachunków wybrany w [Application] BillService; null bez niego. */
	public static BillGateway getBillService() {
		return service(BillGateway.class);
	}

	public static PreviewSettings getPreviewSettings() {
		return service(PreviewSettings.class);
	}

	public static PriceCalculator getPriceCalculator() {
		return service(PriceCalculator.class);
	}

	public static PriceFormatter getPriceFormatter() {
		return service(PriceFormatter.class);
	}

	public static PrinterHolder getPrinterHolder() {
		return service(PrinterHolder.class);
	}

	public static ProfileStore getProfiles() {
		return service(ProfileStore.class);
	}

	public static CurrentReceipt getReceipt() {
		return service(CurrentReceipt.class);
	}

	public static CashierShiftSource getShiftSource() {
		return service(CashierShiftSource.class);
	}

	public static Session getSession() {
		return service(Session.class);
	}

	public static SessionManager getSessionManager() {
		return service(SessionManager.class);
	}

	public static StationSettings getSettings() {
		return service(StationSettings.class);
	}

	public static ReceiptOption getSettingsData() {
		return service(ReceiptOption.class);
	}

	public static StartupOptions getStartupOptions() {
		return service(StartupOptions.class);
	}

	public static StockService getStockService() {
		return service(StockService.class);
	}

	public static UnitConverter getUnitConverter() {
		return service(UnitConverter.class);
	}

	public static TableSettings getTableSettings() {
		return service(TableSettings.class);
	}

	public static PosTerminal getTerminal() {
		return service(PosTerminal.class);
	}

	public static TerminalConfig getTerminalConfig() {
		return service(TerminalConfig.class);
	}

	public static TerminalSettings getTerminalSettings() {
		return service(TerminalSettings.class);
	}

	public static UiOptions getUiOptions() {
		return service(UiOptions.class);
	}

	public static VoucherManager getVoucherManager() {
		return service(VoucherManager.class);
	}

	public static WorkstationRole getWorkstationRole() {
		return service(WorkstationRole.class);
	}

	/** Tryb ekranu, w jakim host okna pokazuje ramkę główną. */
	public static ScreenMode getHostMode() {
		return service(ScreenMode.class);
	}

	public static boolean isWarehouseEnabled() {
		return flag("Warehouse");
	}

	public static boolean isPcLoyaltyEnabled() {
		return flag("PcLoyalty");
	}

	public static boolean isMPlatformEnabled() {
		return flag("MPlatform");
	}

	public static boolean isMPlatformRad3() {
		return flag("MPlatformRad3");
	}

	public static boolean isInventoryExportEnabled() {
		return flag("InventoryExport");
	}

	public static boolean isDatabaseCleanupAvailable() {
		return flag("DatabaseCleanup");
	}

	/**
	 * Whether the licence covers the extra module. Only the registered licence answers; with none
	 * registered the module counts as not purchased, and no setting changes that.
	 */
	public static boolean isExtraModulePurchased() {
		LicenseInfo licence = getLicenseInfo();
		return licence != null && licence.isExtraModulePurchased();
	}

	public static boolean isLoyaltyEnabled() {
		return flag("Loyalty");
	}

	/** Moduł kart flotowych: zapis kodu floty przy zapisie towaru. */
	public static boolean isFleetEnabled() {
		return flag("Fleet");
	}

	/** Format daty na etykietach towarów: sekcja Labels, klucz DateFormat (domyślnie dd.MM.yyyy). */
	public static LabelFormat getLabelFormat() {
		// A new LabelFormat is built on each call, so a changed setting applies at once.
		return new LabelFormat(getConfig().getString("Labels", "DateFormat", "dd.MM.yyyy"));
	}

	public static boolean isExtendedMode() {
		return flag("ExtendedMode");
	}

	/** Whether the views bind their keys ([MainFrame] KeyboardEnabled). */
	public static boolean isKeyboardEnabled() {
		// Unlike the module flags, this one is on when the key is missing.
		return getConfig().getBoolean("MainFrame", "KeyboardEnabled", true);
	}

	public static boolean isSimpleMode() {
		return flag("SimpleMode");
	}

	public static boolean isAlternativeMode() {
		return flag("AlternativeMode");
	}

	public static boolean isReplicationEnabled() {
		return flag("Replication");
	}

	public static boolean isPosPrinterAvailable() {
		return flag("PosPrinter");
	}

	public static boolean isPrintAfterReceipt() {
		return flag("PrintAfterReceipt");
	}

	public static boolean isAutoPrint() {
		return flag("AutoPrint");
	}

	public static boolean isCashierEnabled() {
		return flag("Cashier");
	}

	public static boolean isReceiptPrinterEnabled() {
		return flag("ReceiptPrinter");
	}

	public static boolean isCashierModeAvailable() {
		return flag("CashierMode");
	}

	public static boolean isParamConfigAvailable() {
		return flag("ParamConfig");
	}

	public static boolean isPosStation() {
		return flag("PosStation");
	}

	public static boolean getInitialBusyState() {
		return flag("InitialBusy");
	}

	public static boolean isGastronomy() {
		// With no PosType registered, every one of these type checks is false.
		return getPosType() == PosType.PcPos7Gastronom;
	}

	public static boolean isGastronomyExtended() {
		return getPosType() == PosType.PcPos7GastronomNet;
	}

	public static boolean isPetrol() {
		return getPosType() == PosType.PcPos7Petrol;
	}

	public static boolean isMiniMarket() {
		return getPosType() == PosType.MiniMarket;
	}

	public static boolean isPosAdmin() {
		return getPosType() == PosType.PosAdmin;
	}

	/** Tytuł okna programu: sekcja Application, klucz Title pliku ustawień. */
	public static String getAppTitle() {
		return getConfig().getString("Application", "Title", "");
	}

	/** Wersja programu z manifestu pakietu; pusta, gdy program nie działa z pliku jar. */
	public static String getAppVersion() {
		// This is null when the manifest has no such attribute, for example when running from
		// classes rather than a jar.
		String version = AppFlags.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	/** Oznaczenie kompilacji z manifestu pakietu; puste, gdy program nie działa z pliku jar. */
	public static String getBuildInfo() {
		String build = AppFlags.class.getPackage().getSpecificationVersion();
		return build == null ? "" : build;
	}

	public static String getDataDirectory() {
		return AppPaths.getDataDir();
	}

	/** Katalog konfiguracji użytkownika: sekcja LocalResources, klucz UserConfigPath pliku ustawień. */
	public static String getConfigDirectory() {
		return getConfig().getString("LocalResources", "UserConfigPath", "");
	}

	public static int getPrinterProfile() {
		// PrinterHolder must be registered, or this throws NullPointerException.
		return getPrinterHolder().getProfile();
	}

	/** Zmiany kasjerów czytane z serwera, gdy stanowisko pracuje w trybie serwerowym. */
	public static CashierShiftSource getServerShiftSource() {
		return serverShiftSource;
	}

	public static void setServerShiftSource(CashierShiftSource source) {
		serverShiftSource = source;
	}

	public static Receipt createReceipt(boolean fiscal) {
		// PosDatabase must be registered before any receipt is created.
		return getDatabase().getDocuments().createReceipt(fiscal);
	}

	public static void closeCashierShift() {
		getCashierSession().closeShift();
	}

	/** Rejestr usług zewnętrznych stanowiska (np. serwerów prepaid). */
	public static ServiceRegistry serviceRegistry() {
		return service(ServiceRegistry.class);
	}

	/** Klient serwera monitoringu. */
	public static Monitoring monitoring() {
		return service(Monitoring.class);
	}

	/** Serwer monitoringu: sekcja Monitoring, klucze Host, Port i Key pliku ustawień. */
	public static String monitorHost() {
		return getConfig().getString("Monitoring", "Host", "localhost");
	}

	public static int monitorPort() {
		// A missing port reads as 0, while the host falls back to localhost.
		return getConfig().getInt("Monitoring", "Port", 0);
	}

	public static String monitorKey() {
		return getConfig().getString("Monitoring", "Key", "");
	}

	/** Drukarka fiskalna w wersji ograniczonej (bez dodatkowych linii rabatowych). */
	/** Stanowisko administratora (rola stanowiska PosAdmin). */
	public static boolean isAdminMode() {
		// This goes by the registered WorkstationRole, unlike isPosAdmin, which goes by PosType.
		// The two can differ.
		return getWorkstationRole() == WorkstationRole.PosAdmin;
	}

	public static boolean isInventoryCountersEnabled() {
		return flag("InventoryCounters");
	}

	public static boolean isFiskaltrustEnabled() {
		return flag("Fiskaltrust");
	}

	public static boolean isCourierEnabled() {
		return flag("Courier");
	}

	/** Sprawdzarki cen stanowiska; żadna nie jest skonfigurowana. */
	public static java.util.List<?> getPriceCheckers() {
		// The list is immutable, so callers cannot add checkers to it.
		return java.util.Collections.emptyList();
	}

	/** Wagi etykietujące stanowiska; żadna nie jest skonfigurowana. */
	public static unnamed.LabelScales getLabelScales() {
		return new unnamed.LabelScales(java.util.Collections.emptyList());
	}

	public static boolean isFiscalPrinterLimited() {
		return flag("FiscalPrinterLimited");
	}

	/** Język interfejsu ("pl", "en"): teksty czytane odtąd z pakietów komunikatów są w tym języku. */
	public static void setLanguage(String language) {
		// This sets the JVM-wide default locale, which AppConfig.getLocale also returns. Texts
		// already loaded keep their language.
		Locale.setDefault(new Locale(language));
	}

	/** Kończy bieżącą sesję stanowiska (po wylogowaniu operatora). */
	public static void clearSession() {
		// After this, getSession returns null until a new session is registered.
		SERVICES.remove(Session.class);
	}

	/** Partie towarów bazy lokalnej. */
	public static LotService getLotService() {
		return service(LotService.class);
	}

	/** Zapisuje błąd w dzienniku i pokazuje go użytkownikowi (bez wyjątku). */
	public static void showError(String title, String message) {
		// The dialog is modal with no owner, so the calling thread waits until the user closes it.
		getLogger().log(Level.SEVERE, message);
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Zapisuje błąd w dzienniku i pokazuje go użytkownikowi. */
	public static void showError(String title, String message, Exception e) {
		getLogger().log(Level.SEVERE, message, e);
		JOptionPane.showMessageDialog(null, message + "\n" + e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	/** Zamyka zarejestrowane usługi, które tego wymagają, i opróżnia rejestr. */
	public static void shutdown() {
		// The threaded database is shut down through its own method before the generic close loop
		// runs.
		if (getDatabase() instanceof ThreadedMiniMarketDatabase) {
			((ThreadedMiniMarketDatabase) getDatabase()).shutdown();
		}
		// One failing close is logged and does not stop the others.
		for (Object service : SERVICES.values()) {
			if (service instanceof AutoCloseable) {
				try {
					((AutoCloseable) service).close();
				} catch (Exception e) {
					getLogger().log(Level.WARNING, "", e);
				}
			}
		}
		// After clearing, every registry getter returns null and every flag read throws until the
		// start registers services again.
		SERVICES.clear();
	}

	/**
	 * Dokumenty, jakie można zapisać w wersji DEMO, gdy nie zarejestrowano licencji.
	 */
	public static final int DEMO_DOCUMENT_LIMIT = 20;

	/**
	 * Ile dokumentów wolno zapisać: mówi zarejestrowana licencja (0 lub mniej: bez limitu); bez
	 * licencji obowiązuje limit wersji DEMO.
	 */
	public static int getDocumentLimit() {
		LicenseInfo licence = getLicenseInfo();
		// With no licence registered the limit is 20 documents. A licence returning 0 removes the
		// limit.
		return licence == null ? DEMO_DOCUMENT_LIMIT : licence.getDocumentLimit();
	}

	/**
	 * These short-named methods return exactly what the named getter they call returns.
	 */
	public static ActivityLogger bf() {
		return getLogger();
	}

	public static PosDatabase aG() {
		return getDatabase();
	}

	public static PrintService aq() {
		return getFormPrinter();
	}

	public static CardPaymentManager au() {
		return getCardPaymentManager();
	}

	public static PosTerminal bh() {
		return getTerminal();
	}

	public static int bb() {
		return getDocumentLimit();
	}

	public static Session bd() {
		return getSession();
	}

	public static PosConfig ae() {
		return getPosConfig();
	}

	/**
	 * The constructor is private and there are no instance fields, so this single object only
	 * gives instance access to static state.
	 */
	private static final AppFlags INSTANCE = new AppFlags();

	/**
	 * The class as an object, for the callers that reach its getters through an instance
	 * (AppFlags.getInstance().getSettings() is AppFlags.getSettings()).
	 */
	public static AppFlags getInstance() {
		return INSTANCE;
	}

	/** Whether printed documents carry their comment ([Documents] PrintComment, on by default). */
	public static boolean isCommentEnabled() {
		return getConfig().getBoolean("Documents", "PrintComment", true);
	}

	/** Whether documents keep the lots of their lines ([Documents] Lots). */
	public static boolean isDocumentLotsEnabled() {
		return getConfig().getBoolean("Documents", "Lots", false);
	}

	/** Whether saving a document checks the serial numbers of its lines (a back-office parameter). */
	public static boolean isSerialNumberCheckEnabled() {
		// ParameterAccess must be registered, or this throws NullPointerException.
		return getParameterAccess().isSupportProductSerialNumbers();
	}

	/**
	 * The document and stock policy, for the callers that ask for it as an object
	 * (AppFlags.getInstance().getCurrent().getScale() is AppFlags.isDocumentLotsEnabled()).
	 */
	public AppFlags getCurrent() {
		// This returns the same object, so getScale and isEnabled read the static settings live.
		return this;
	}

	public boolean getScale() {
		return isDocumentLotsEnabled();
	}

	public boolean isEnabled() {
		return isSerialNumberCheckEnabled();
	}

	/** Ustawienia serwisów płatności kartą stanowiska. */
	public static unnamed.CardServiceSettings getCardServiceSettings() {
		// A new settings object is made on each call, so nothing is shared between callers.
		return new unnamed.CardServiceSettings();
	}

	public static unnamed.CardServiceSettings av() {
		return getCardServiceSettings();
	}

	/** The local storage as the receipt made from a document reads it (the lots of its source). */
	public unnamed.DocumentDao getDataService() {
		// The registered database must also implement DocumentDao, or this throws
		// ClassCastException. An unregistered one gives null.
		return (unnamed.DocumentDao) getDatabase();
	}
}
