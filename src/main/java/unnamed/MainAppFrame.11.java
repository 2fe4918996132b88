package unnamed;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.imageio.ImageIO;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.cardpayment.TCardPaymentFactory;
import pl.com.galnolix.pcpos7.application.main.AppEventHandler;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.AppFrame;
import pl.com.galnolix.pcpos7.application.main.IconSet;
import pl.com.galnolix.pcpos7.application.main.MainController;
import pl.com.galnolix.pcpos7.application.main.Operations;
import pl.com.galnolix.pcpos7.application.main.PetrolOperations;
import pl.com.galnolix.pos72db.DocumentType;

public class MainAppFrame
        extends CustomerConsent
        implements AppFrame, PetrolHost {

    InfoPanel primaryPanel;
    InfoPanel secondaryPanel;
    private ConnectionControl connectionControl;
    boolean dirty = false;
    private StatusBar statusBar = null;
    private PetrolPanelHandle cashierLock = null;
    private HashMap<ImageKey, DataAccess<String, BufferedImage>> imageCache = null;
    private SettingsGroup settings2 = AppFlags.getSettings().getSettingsGroup();
    private LightSignalDevice dialogHolder = null;
    int selectedIndex = -1;
    private BackgroundWorker backgroundWorker = null;
    protected static MainController mainController = null;
    private SoundPlayer soundPlayer = null;
    private static String currentTitle = "";
    static boolean forceClose = false;
    static String lastMessage = null;
    private KeyHandler keyHandler = null;

    /**
     * Gastronom and GastronomNet share one wallpaper, and PosAdmin and unknown products reuse the
     * PcPos7 wallpaper.
     */
    private String getWallpaperName() {
        switch (AppFlags.getProduct()) {
            case PcPos7:
                return "galnolix_pcpos_tapeta_1920x1080.png";
            case PcPos7Gastronom:
            case PcPos7GastronomNet:
                return "galnolix_pcgastronom_tapeta_1920x1080.png";
            case PcPos7Petrol:
                return "galnolix_pcpetrol_tapeta_1920x1080.png";
            case MiniMarket:
                return "galnolix_minimarket_tapeta_1920x1080.png";
            case PosAdmin:
                return "galnolix_pcpos_tapeta_1920x1080.png";
            default:
                return "galnolix_pcpos_tapeta_1920x1080.png";
        }
    }

    /**
     * Unlike the wallpaper, each product has its own gradient. Unknown products fall back to the
     * PcPos7 gradient.
     */
    private String getGradientName() {
        switch (AppFlags.getProduct()) {
            case PcPos7:
                return "galnolix_pcpos_gradient.png";
            case PcPos7Gastronom:
                return "galnolix_pcgastronom_gradient.png";
            case PcPos7GastronomNet:
                return "galnolix_pcgastronomnet_gradient.png";
            case PcPos7Petrol:
                return "galnolix_pcpetrol_gradient.png";
            case MiniMarket:
                return "galnolix_minimarket_gradient.png";
            case PosAdmin:
                return "galnolix_posadmin_gradient.png";
            default:
                return "galnolix_pcpos_gradient.png";
        }
    }

    /**
     * Returns null when the resource is missing or unreadable, because every Throwable from the
     * read is swallowed.
     */
    private Image loadGradientImage() {
        BufferedImage result = null;

        try {
            result = ImageIO.read(AppSettings.class.getResource("/pl/com/galnolix/pcpos7/application/resources/"
                    + getGradientName()));
        } catch (Throwable t) {
        }

        return result;
    }

    /**
     * Prefers a splash.jpg, then a splash.bmp from the configured user directory, and falls back
     * to the bundled product wallpaper. Returns null if none of these can be read.
     */
    private Image loadSplashImage() {
        BufferedImage backgroundImage = null;
        if (backgroundImage == null) {
            // A user-supplied splash image (jpg first, then bmp) takes precedence over the bundled wallpaper.
            String catalog = connectionControl.getString("LocalResources", "UserConfigPath", "");
            String fileNamePart = "splash.";
            // Appends a backslash separator only when the configured path lacks a trailing slash
            // or backslash. With an empty setting the result is "\", so the lookup becomes
            // "\splash.jpg".
            String catalogNamePart = (!(catalog.endsWith("\\")) && !(catalog.endsWith("/"))) ? catalog + "\\" : "" + catalog;
            File file = null;
            // The bmp is tried only when no jpg file exists. If the jpg exists but fails to
            // decode, the bmp is skipped and the bundled wallpaper is used.
            if ((file = new File(catalogNamePart + fileNamePart + "jpg")).exists()) {
                try {
                    backgroundImage = ImageIO.read(file);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                if ((file = new File(catalogNamePart + fileNamePart + "bmp")).exists()) {
                    try {
                        backgroundImage = ImageIO.read(file);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Also reached when a user file exists but ImageIO returns null for an unsupported format.
        if (backgroundImage == null) {

            try {
                backgroundImage = ImageIO.read(AppSettings.class.getResource("/pl/com/galnolix/pcpos7/application/resources/"
                        + getWallpaperName()));
            } catch (Throwable t) {
            }
        }
        return backgroundImage;
    }

    @Override
    public MainController getAppController() {
        return getController();
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    @Override
    public HostAdapter getAppHostAdapter() {
        return getHostAdapter();
    }

    @Override
    public AppEventHandler getAppEventHandler() {
        return getEventHandler();
    }

    @Override
    public void showFrame() {
        setVisible(true);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Returns true when no receipt is open, or when the receipt state cannot be read. Only an open
     * receipt blocks the operation, and the user is told to finish it first.
     */
    public boolean canProceedWithoutReceipt() {
        try {
            if (!AppFlags.getReceipt().isOpen()) {
                return true;
            }
        } catch (PosStateException ex) {
            return true;
        }
        showMessage("", Messages3.getBundle().getString("TMainAppFrame.Najpierw_zakoncz_paragon_aby_wykonac_te_operacje"));
        return false;
    }

    /**
     * Returns whatever the operation manager reports for the permission check and run. Callers
     * abort their own action when it is false.
     */
    public boolean runOperation(Operation operation, String capability, String message) {
        OperationMessageListener operationTask = new OperationMessageListener(this, message, operation);
        return AppFlags.getOperationManager().execute(operation, capability, operationTask);
    }

    public boolean runOperationWithoutTitle(Operation operation, String message) {
        return runOperation(operation, "", message);
    }

    public OperationCheck prepareOperation(Operation operation) {
        return AppFlags.getOperationManager().check(operation);
    }

    PetrolPanelHandle getDeviceEvents() {
        return cashierLock;
    }

    /**
     * Maps each dispenser command to its petrol operation and runs it with no capability. Any
     * command without a mapping throws IllegalArgumentException.
     */
    @Override
    public boolean runDispenserCommand(DispenserCommand dispenserCommand, String message) {

        Operation operation = null;
        switch (dispenserCommand) {
            case FreeDispenser: {
                operation = PetrolOperations.FREE_DISPENSER;
                break;
            }

            case ForceUnlockDispenser: {
                operation = PetrolOperations.FORCE_UNLOCK_DISPENSER;
                break;
            }

            case ForceLockReadyDispenser: {
                operation = PetrolOperations.FORCE_LOCK_READY_DISPENSER;
                break;
            }

            case ForceLockWorkingDispenser: {
                operation = PetrolOperations.FORCE_LOCK_WORKING_DISPENSER;
                break;
            }

            case ChangeDayNightMode: {
                operation = PetrolOperations.CHANGE_DAY_NIGHT_MODE;
                break;
            }

            case PricesProgramming: {
                operation = PetrolOperations.PRICES_PROGRAMMING;
                break;
            }

            default: {
                throw new IllegalArgumentException(Messages3.getBundle().getString("TMainAppFrame.Nieznana_wartosc_enuma")
                        + dispenserCommand.toString());
            }
        }
        return runOperationWithoutTitle(operation, message);
    }

    @Override
    public Amount askAmount(String label, String title, Amount maxValue, int alignHoriz, int alignVert, boolean readOnly) {
        AmountDialog dlg = AmountDialog.create(this, label, title, maxValue, null, null, alignHoriz, alignVert, readOnly, false, false, true, IconSet.AMOUNT, true, false);
        showDialog(dlg, true);
        return dlg.getAmount();
    }

    /**
     * Only tank start and tank end play a sound. Other events are ignored.
     */
    @Override
    public void onPetrolEvent(PetrolEvent deviceEvent) {

        switch (deviceEvent) {
            case st_PetrolTankStart: {
                soundPlayer.play(SoundType.st_PetrolTankStart);
                break;
            }

            case st_PetrolTankEnd: {
                soundPlayer.play(SoundType.st_PetrolTankEnd);
                break;
            }

        }

    }

    public OperationListener createOperationTask(String message) {
        return new OperationMessageListener(this, message);
    }

    /**
     * The message is stored in a static field so that the queued task can read it later on the
     * event thread.
     */
    @Override
    public void onUpdateDownloaded(String message) {
        boolean preferCloseApp = connectionControl.getBoolean("SoftwareUpdate", "CloseAppAfterDownload", false);

        lastMessage = message;
        if (preferCloseApp) {
            // When a dialog is open, closing is skipped entirely and no notice is shown either.
            if (activeDialog == null) {
                EventQueue.invokeLater(new CloseAfterUpdateTask(this));
            }
        } else {
            EventQueue.invokeLater(new UpdateNoticeTask(this));

        }
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    /**
     * Only report IDs 1, 8, 9, 12, 13, 14 and 15 have a printer. For any other ID the printer
     * stays null and the operation check uses DOCUMENT_LIST_1.
     */
    public void runDocumentList(PosWindow owner, int raportID) {

        DocumentListPrinter printer = null;
        Operation operation = Operations.DOCUMENT_LIST_1;
        switch (raportID) {
            case 1: {
                printer = new DocumentListPrinter(DocumentType.TYPE_1);
                operation = Operations.DOCUMENT_LIST_1;
                break;
            }

            case 8: {
                printer = new DocumentListPrinter(DocumentType.TYPE_8);
                operation = Operations.DOCUMENT_LIST_8;
                break;
            }

            case 9: {
                printer = new DocumentListPrinter(DocumentType.TYPE_9);
                operation = Operations.DOCUMENT_LIST_9;
                break;
            }

            case 12: {
                printer = new DocumentListPrinter(DocumentType.TYPE_12);
                operation = Operations.DOCUMENT_LIST_12;
                break;
            }

            case 13: {
                printer = new DocumentListPrinter(DocumentType.TYPE_13);
                operation = Operations.DOCUMENT_LIST_13;
                break;
            }

            case 14: {
                printer = new DocumentListPrinter(DocumentType.TYPE_14);
                operation = Operations.DOCUMENT_LIST_14;
                break;
            }

            case 15: {
                printer = new DocumentListPrinter(DocumentType.TYPE_15);
                operation = Operations.DOCUMENT_LIST_15;
                break;
            }
        }

        // The permission check runs before any report data is loaded, so a denied operation loads
        // nothing.
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(operation, "Lista dokumentów")) {
            return;
        }
        try {
            int reportID = raportID;
            DocumentListLogic dataModelLogic = new DocumentListLogic(new int[]{reportID}, null);

            ArrayList reportData = ReportLayouts.loadColumns(
                    "" + (reportID),
                    false, null);

            ReportPrinter documentPrinter = ReportLayouts.createPrinter(owner, reportData, reportID, false);

            ReportDataModel dataModel = new ReportDataModel(reportData);

            DocumentListUpdater liveReportUpdater = new DocumentListUpdater(this, dataModelLogic, owner, reportID, owner);

            ShopInfo shopData = AppFlags.getDataStore().getShopData().getShopInfo();
            Session session_1 = AppFlags.getSession();
            FiscalBox fiscalBox = new FiscalBox(owner);

            DocumentFilterSettings settingsDocumentFilters = AppSettings.getInstance().getDocumentFilterSettings();
            ReportParamSettings settingsRaportParams = AppSettings.getInstance().getReportParamSettings();

            boolean isFiscalDocument = false;
            // Lists 8, 9, 12 and 14 are treated as fiscal documents. The fallthrough into the
            // single assignment is deliberate.
            switch (reportID) {
                case 8:
                case 9:
                case 12:
                case 14:
                    isFiscalDocument = true;
            }
            ReportDialog r006_ReportDialog = new ReportDialog(this, liveReportUpdater, isFiscalDocument, false, null, null, null, documentPrinter, printer, dataModel, session_1, shopData, fiscalBox, settingsDocumentFilters, settingsRaportParams);

            owner.showDialog(r006_ReportDialog, true);
            // Column layout is saved only after the modal dialog closes, so any column changes
            // made in the dialog persist under the report ID.
            ReportLayouts.saveColumns(documentPrinter, reportData, "" + (reportID));
        } catch (DataException e) {
            owner.showError(Messages3.getBundle().getString("TMiniMarketFunctions.Blad"), e.getMessage(), e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A missing configuration value is logged at INFO and treated as "not Pcm72". A value that
     * exists but is null would throw a NullPointerException here.
     */
    public boolean isPcm72DataFormat() {
        boolean hit = false;
        try {
            if (AppFlags.getExchangeConfig().getValue("ExchangeEngine", "DataFormat").equals("Pcm72")) {
                hit = true;
            }
        } catch (ConfigException ex1) {
            AppFlags.getLogger().log(Level.INFO, "", ex1);
        }
        return hit;
    }

    /**
     * The import flag must be exactly "Y" and the data format must be Pcm72. A ConfigException
     * yields false.
     */
    public boolean isPcm72ImportConfigured() {
        try {
            return (AppSettings.getMainFrame().isPcm72DataFormat() && AppFlags.getExchangeConfig().getValue("ExchangeEngine", "PCM72_ImportConfigParam").equals("Y"));
        } catch (ConfigException ex) {
        }
        return false;
    }

    /**
     * Returns null if the current configuration cannot be obtained. Callers must handle null.
     */
    static ConfigScope getCardPaymentSettings() {
        ConfigScope config = null;
        try {
            config = AppFlags.getConfigManager().getCurrent().getScope();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return config;
    }

    final boolean hasReceiptSetting() {
        ReceiptOption receiptOption = AppSettings.getPosConfig().getReceiptOption();
        return receiptOption == ReceiptOption.YES_WITH_RECEIPT
                || receiptOption == ReceiptOption.YES_ON_RECEIPT_TAB
                || receiptOption == ReceiptOption.NO;
    }

    /**
     * Direction 0 holds only on the first page with the last index selected. Direction 1 holds
     * when the selection is one past the current page. Any other direction returns false.
     */
    public boolean canNavigate(int direction) {
        switch (direction) {
            case 0: {
                if (getCurrentPage() == 0
                        && getPageCount() - 1 == selectedIndex) {

                    return true;
                }
                break;
            }
            case 1: {
                if (getCurrentPage() + 1 == selectedIndex) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Counts receipts in the session whose transaction scope resolves in shop data. A receipt with
     * a null scope is not counted, and an empty session yields false.
     */
    public boolean hasPayableItems(UserSession session) throws Exception {
        ReceiptLog reciptLog = AppFlags.getDataStore().getReceiptLog();
        int[] receipts = reciptLog.getReceiptIds(session.getId(), true);
        int payableReceipts = 0;
        for (int i : receipts) {
            ReceiptHeader receiptHeader = reciptLog.getHeader(i, false);
            ConfigScope cfgTransaction = AppFlags.getDataStore().getReceiptLog().getTransactionScope(receiptHeader.getTransactionId());
            if (cfgTransaction != null
                    && AppFlags.getDataStore().getShopData().find(cfgTransaction, false) != null) {
                ++payableReceipts;
            }
        }
        return payableReceipts > 0;
    }

    private void closePendingTask() {
        if (backgroundWorker != null) {
            backgroundWorker.close();
            backgroundWorker = null;
        }
    }

    @Override
    public void registerReceiptLogListener() {
        AppFlags.getDataStore().getReceiptLog().addListener(new ReceiptLogListener(this));
    }

    /**
     * The warning is logged only when sound is disabled. If sound is enabled but no player is
     * available, the sound is skipped without any log entry.
     */
    final void playErrorSound() {
        SoundPlayer soundBoard = null;
        if (AppFlags.getSettings().isSoundEnabled()) {
            soundBoard = SoundPlayers.getPlayer();
        }

        if (soundBoard != null) {
            soundBoard.play(SoundType.st_Error);
        } else if (!AppFlags.getSettings().isSoundEnabled()) {
            AppFlags.getLogger().log(Level.WARNING, Messages3.getBundle().getString("TMainAppFrame.Odtworzenie_dzwieku_nie_powiodlo_sie_poniewaz_urzadzenie_odtwarzajace_nie_zostalo_zainicjowane"));
        }
    }

    /**
     * Opens one modal last-transaction dialog for each registered service that supports it, in
     * registration order. Any failure outside a dialog is silently swallowed and stops the loop.
     */
    public void runCardLastTransaction() {
        try {
            List<ICardPaymentServiceInfo> paymentServices = AppFlags.getCardPayments().getRegisteredServices();

            for (ICardPaymentServiceInfo csi : paymentServices) {
                if (csi.isLastTransactionAvailable()) {

                    ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(ICardPaymentEditor.CP_Direction.CPD_LastTransaction,
                            true,
                            CardPaymentOption.DEFAULT,
                            CardPaymentOption.DEFAULT,
                            AppFlags.getReceipt().getCashRegister(),
                            0,
                            0,
                            "",
                            null,
                            csi.getName(),
                            null,
                            AppFlags.getPaymentContext(),
                            AppFlags.getPriceSource(),
                            AppFlags.getPaymentSupport());

                    try {
                        AppSettings.getInstance();
                        runDialog(AppSettings.createCardPaymentDialog(this, cardPaymentEditor), true);
                    } catch (ECardPaymentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as the last-transaction run, but only for services that offer a daily report.
     */
    public void runCardDayReport() {
        try {
            List<ICardPaymentServiceInfo> paymentServices = AppFlags.getCardPayments().getRegisteredServices();

            for (ICardPaymentServiceInfo csi : paymentServices) {
                if (csi.isDailyReportAvailable()) {

                    ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(ICardPaymentEditor.CP_Direction.CPD_DayReport,
                            true,
                            CardPaymentOption.DEFAULT,
                            CardPaymentOption.DEFAULT,
                            AppFlags.getReceipt().getCashRegister(),
                            0,
                            0,
                            "",
                            null,
                            csi.getName(),
                            null,
                            AppFlags.getPaymentContext(),
                            AppFlags.getPriceSource(),
                            AppFlags.getPaymentSupport());

                    try {
                        AppSettings.getInstance();
                        runDialog(AppSettings.createCardPaymentDialog(this, cardPaymentEditor), true);
                    } catch (ECardPaymentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow again, but only for services that expose a terminal menu.
     */
    public void runCardMenu() {
        try {
            List<ICardPaymentServiceInfo> paymentServices = AppFlags.getCardPayments().getRegisteredServices();

            for (ICardPaymentServiceInfo csi : paymentServices) {
                if (csi.isMenuAvailable()) {

                    ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(ICardPaymentEditor.CP_Direction.CPD_Menu,
                            true,
                            CardPaymentOption.DEFAULT,
                            CardPaymentOption.DEFAULT,
                            AppFlags.getReceipt().getCashRegister(),
                            0,
                            0,
                            "",
                            null,
                            csi.getName(),
                            null,
                            AppFlags.getPaymentContext(),
                            AppFlags.getPriceSource(),
                            AppFlags.getPaymentSupport());

                    try {
                        AppSettings.getInstance();
                        runDialog(AppSettings.createCardPaymentDialog(this, cardPaymentEditor), true);
                    } catch (ECardPaymentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Asks the user only when cashier mode is both available and enabled. Otherwise the mode is
     * NORMAL without any dialog.
     */
    public CashierMode queryCashierMode() {
        if (AppFlags.isCashierModeAvailable()) {
            if (AppFlags.getSettings().isCashierModeEnabled() == false) {
                return CashierMode.NORMAL;
            }
            CashierModeDialog cashierModeDialog = new CashierModeDialog(this);
            showDialog(cashierModeDialog, true);
            return cashierModeDialog.getMode();
        }
        return CashierMode.NORMAL;
    }

    /**
     * Shift end is blocked only when tabs are enabled and at least one tab is still open.
     */
    public boolean canEndOperatorShift() {
        if (AppSettings.getPosConfig().isTabsEnabled() && !mainController.areAllTabsClosed()) {
            showMessage("", Messages3.getBundle().getString("TMainAppFrame.Nie_mozna_zakonczyc_pracy_operatora_poniewaz_istnieja_otwarte_rachunki_na_zakladkach"));
            return false;
        }
        return true;
    }

    final void showStatusReport() {
        try {
            showDialog(StatusReportDialog.create(this, AppContext.getInstance(), AppSettings.getMainFrame().isPcm72DataFormat()), true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    final void showSummaryReport() {
        try {
            showDialog(AppSettings.getInstance().createSummaryReportDialog(), true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void printLoyaltyGoodsReport() {
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(Operations.LOYALTY_GOODS_REPORT, "Raport użyć promocji PC-Loyalty-towary")) {
            return;
        }
        LoyaltyReports.showUsageReport(this, true);
    }

    public void printLoyaltyRulesReport() {
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(Operations.LOYALTY_RULES_REPORT, "Raport użyć promocji PC-Loyalty-reguły")) {
            return;
        }
        LoyaltyReports.showRulesReport(this, true);
    }

    public void printPromoPlatformReport() {
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(Operations.PROMO_PLATFORM_REPORT, "Raport użyć promocji M/platform")) {
            return;
        }
        LoyaltyReports.showUsageReport(this, false);
    }

    public void printLegacy2013Report() {
        try {
            int reportID = 2013;
            LegacyReportLogic dataModelLogic
                    = new LegacyReportLogic(AppFlags.getDataStore());

            ArrayList reportData = ReportLayouts.loadColumns(
                    String.valueOf(reportID),
                    false, null);

            ReportPrinter documentPrinter = ReportLayouts.createPrinter(this, reportData, reportID, false);

            LegacyReportUpdater liveReportUpdater = new LegacyReportUpdater(this, dataModelLogic, this);

            ReportDialog dlg = new ReportDialog(
                    this,
                    liveReportUpdater,
                    false,
                    false,
                    null,
                    null,
                    null,
                    documentPrinter,
                    new DocumentListPrinter(DocumentType.TYPE_13),
                    new ReportDataModel(reportData),
                    AppFlags.getSession(),
                    AppFlags.getDataStore().getShopData().getShopInfo(),
                    new FiscalBox(this),
                    AppSettings.getInstance().getDocumentFilterSettings(),
                    AppSettings.getInstance().getReportParamSettings());

            showDialog(dlg, true);
        } catch (DataException e) {
            showError(Messages3.getBundle().getString("TMiniMarketFunctions.Blad"), e.getMessage(), e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The order matters here: the permission check comes first, then the open-receipt check, then
     * confirmation. The mode is switched before the shift is closed, and the light device is
     * created last. quietId suppresses the confirmation prompt.
     */
    public void enableSelfService(boolean quietId) {
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(Operations.SELF_SERVICE_MODE, "")) {
            return;
        }

        if (!AppSettings.getMainFrame().canProceedWithoutReceipt()) {
            return;
        }

        if (!AppSettings.getMainFrame().askConfirmation(null, quietId == false, "Przed włączeniem trybu samoobsługowego wymagane jest rozliczenie zmiany kasjera. Czy chcesz zamknąć i rozliczyć zmianę kasjera?")) {
            return;
        }
        AppSettings.getPosConfig().setSelfServiceMode(true);
        AppFlags.closeCashierShift();
        initLightSignaling();
    }

    /**
     * Mirrors enableSelfService. After the shift is closed, the light device reference is dropped.
     */
    public void disableSelfService(boolean quietId) {
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(Operations.SELF_SERVICE_MODE, "")) {
            return;
        }
        if (!AppSettings.getMainFrame().canProceedWithoutReceipt()) {
            return;
        }

        if (!AppSettings.getMainFrame().askConfirmation(null, quietId == false, "Przed wyłączeniem trybu samoobsługowego wymagane jest rozliczenie zmiany kasjera. Czy chcesz zamknąć i rozliczyć zmianę kasjera?")) {
            return;
        }
        AppSettings.getPosConfig().setSelfServiceMode(false);
        AppFlags.closeCashierShift();
        clearLightSignaling();

    }

    /**
     * Each showError override sets the warning light only while the dialog is shown, then restores
     * the previous state. A null previous state leaves the light on Warning, because null is
     * ignored.
     */
    @Override
    public void showError(String title, String description, List<String> details) {
        LightSignal oldSignal = getLightSignalState();
        setLightSignalState(LightSignal.Warning);
        super.showError(title, description, details);
        setLightSignalState(oldSignal);
    }

    @Override
    public void showError(String title, String description, Exception details) {
        LightSignal oldSignal = getLightSignalState();
        setLightSignalState(LightSignal.Warning);
        super.showError(title, description, details);
        setLightSignalState(oldSignal);
    }

    @Override
    public void showError(String title, String description) {
        LightSignal oldSignal = getLightSignalState();
        setLightSignalState(LightSignal.Warning);
        super.showError(title, description);
        setLightSignalState(oldSignal);
    }

    /**
     * Help light stays on only while the modal message is open.
     */
    public void callForHelp() {
        LightSignal oldSignal = getLightSignalState();
        setLightSignalState(LightSignal.Help);
        showMessage(Messages3.getBundle().getString("TMainAppFrame.Wezwano_pomoc"), Messages3.getBundle().getString("TMainAppFrame.Prosze_poczekac_na_podejscie_obslugi"));
        setLightSignalState(oldSignal);
    }

    /**
     * Creates the device only once. Unknown device types leave the holder null, so all later light
     * calls do nothing. The default type is "Spoof".
     */
    private void initLightSignaling() {
        if (dialogHolder == null) {
            String lightSignalingDeviceName = connectionControl.getString("LightSignaling", "DeviceType", "Spoof");
            if (lightSignalingDeviceName.equalsIgnoreCase("Spoof")) {
                dialogHolder = new SpoofLightSignalDevice(getWindow());
            } else if (lightSignalingDeviceName.equalsIgnoreCase("Bizerba")) {
                dialogHolder = new BizerbaLightSignalDevice(getWindow());
            }
            setLightSignalState(LightSignal.Off);
        }
    }

    private void clearLightSignaling() {
        dialogHolder = null;
    }

    /**
     * A null signal is ignored, so restoring a null previous state has no effect.
     */
    private void setLightSignalState(LightSignal signal) {
        if (dialogHolder != null && signal != null) {
            dialogHolder.setState(signal);
        }
    }

    /**
     * Returns null when no light device is set, for example outside self-service mode.
     */
    final LightSignal getLightSignalState() {
        if (dialogHolder != null) {
            return dialogHolder.getState();
        }
        return null;
    }

    public LightSignalDevice getLightSignal() {
        return dialogHolder;
    }
}
