package unnamed;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.TCardPaymentFactory;

/**
 * Widok okna głównego aplikacji
 */
public class MainAppFrame extends PaymentController implements pl.com.galnolix.pcpos7.application.main.MainFrameListener, DeviceEventsListener {

    InfoPanel primaryPanel;

    InfoPanel secondaryPanel;

    boolean dirty = false;

    MenuModel menuModel = AppSettings.getConfig().getMenuModel();

    private SettingsStore settings2 = pl.com.galnolix.pcpos7.application.main.AppFlags.getApplication().getSettingsStore();

    private ConnectionControl connectionControl;

    private ScreenPanel currentPanel = null;

    private boolean busy2 = false;

    private JFileChooser fileChooser = null;

    ECardPaymentPrinterException cardPaymentError = null;

    protected static pl.com.galnolix.pcpos7.application.main.MainController mainController = null;

    private static SharedState sharedState = null;
    private static pl.com.galnolix.pcpos7.application.main.ApplicationSettings appSettings = null;

    private CardEditorHolder cardEditorHolder = null;

    private boolean busy = false;

    /**
     * Asks for options, then for a final confirmation, runs the clean on a daemon thread and
     * blocks until the progress monitor finishes. Each outcome the task reports (backup before,
     * clean, backup after) is logged on its own, so a failed clean can still log a backup made
     * before it.
     */
    void cleanDatabase() {
        CleanDialog dialog = new CleanDialog(this, getMenuFont());

        openDialog(dialog, true);


        if (!dialog.isConfirmed()) {
            return;
        }

        final CleanOptions options = dialog.getOptions();
        // With no cut-off date there is nothing to clean, so the method returns without asking
        // anything.
        if (options.getDate() == null) {
            return;

        }

        String question = Messages3.getBundle().getString("TMainAppFrame.Ta_operacja_usunie_wszystkie_dane_z_bazy");
        // The product name put into the question depends on the POS variant. The PosAdmin check
        // comes first, and Mini-Market is used only when the type is not the Gastronom network
        // variant.
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPosAdmin()) {
            question += " POSAdmin ";
        } else if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPetrol()) {
            question += " PC-Petrol ";
        } else if (pl.com.galnolix.pcpos7.application.main.AppFlags.isMiniMarket() && pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() != pl.com.galnolix.pcpos7.application.main.PosType.PcPos7GastronomNet) {
            question += " Mini-Market ";
        } else {
            question += " PC-POS ";
        }
        question += Messages3.getBundle().getString("TMainAppFrame.Ta_operacja_usunie_wszystkie_dane_z_bazy_dokumenty_do_dnia");
        question += ": " + options.getDate().format("dd.MM.yyyy");

        question += "\r\n\r\n";

        question += Messages3.getBundle().getString("TMainAppFrame.Ta_operacja_usunie_wszystkie_dane_z_bazy_pc_posa_Czy_potwierdzasz2");
        BankRef confirmation = askConfirmation("", question);
        // Anything other than an explicit YES, including a closed dialog, cancels the clean.
        if (confirmation != BankRef.YES) {
            return;
        }

        ProgressMonitor2 progress = openProgress(Messages3.getBundle().getString("TMainAppFrame.Czyszczenie_bazy"), 0, true, true, true, true);

        CleanTask task = new CleanTask(this, progress, options);
        Thread watek = new Thread(task);
        watek.setDaemon(true);
        watek.setName("CleanDatabaseThread");
        watek.start();
        try {
            // A failure reported by the monitor is only logged. The task's flags below still
            // decide which messages appear.
            progress.waitFor();
        } catch (DataException ex) {
            getLogger().log(Level.SEVERE, "Blad podczas czyszczenia bazy: " + ex.getMessage(), ex);
        }

        if (task.isBackupBeforeDone()) {
            String message = "";

            if (options.isCompressBackupBefore()) {
                message += " (z  kompresją ZIP) ";
            }

            // This rebuilds the message, putting the compression note in the middle. The date here
            // is yyyy.MM.dd, while the confirmation question uses dd.MM.yyyy.
            message = "Wykonano backup bazy danych " + message + " przed czyszczeniem z dnia: " + options.getDate().format("yyyy.MM.dd");

            getLogger().log(Level.INFO, message);

        }


        if (task.isCleaned()) {
            showInfo("", Messages3.getBundle().getString("TMainAppFrame.Czyszczenie_bazy_zakonczone_pomyslnie"));

            getLogger().log(Level.INFO, "Wykonano czyszczenie bazy do dnia: " + options.getDate().format("yyyy.MM.dd"));


        }


        if (task.isBackupAfterDone()) {
            String message = "";

            if (options.isCompressBackupAfter()) {
                message += " (z  kompresją ZIP) ";
            }

            message = "Wykonano backup bazy danych " + message + " po czyszczeniu z dnia: " + options.getDate().format("yyyy.MM.dd");

            getLogger().log(Level.INFO, message);

        }
    }


    /**
     * In server mode the server-wide shift source is used and documents are not kept separate.
     * Otherwise the local source is used with separate documents. If building the preview fails,
     * the error is shown and no dialog opens.
     */
    void showCashierChangesPreview(final UserSession session, final ProgressMonitor2 progress) {
        CashierChangesPreview preview = null;

        try {
            CashierShiftSource petrolState;
            boolean separateDocuments = true;
            if (getMainController().isServerMode()) {
                petrolState = pl.com.galnolix.pcpos7.application.main.AppFlags.getServerShiftSource();
                separateDocuments = false;
            } else {
                petrolState = pl.com.galnolix.pcpos7.application.main.AppFlags.getShiftSource();
            }
            preview = new CashierChangesPreview(this, connectionControl, petrolState, separateDocuments, session, progress, pl.com.galnolix.pcpos7.application.main.AppFlags.getPreviewSettings());
        } catch (Exception ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showErrorWithException(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_utworzenia_widoku_podgladu_stanu_zmian_kasjerow"), ex);
        }


        if (preview != null) {
            showDialog(preview, false);
        }
    }


    /**
     * The print task reports a failure through cardPaymentError, which is read after the monitor
     * finishes. The field is never reset here, so an error left from an earlier run would be shown
     * again.
     */
    void printCollectedCardReceipts() {
        ProgressMonitor progress = openProgress(Messages3.getBundle().getString("TMainAppFrame.Drukowanie"), 100, true, false, true, true);


        Thread watek = new Thread(new PrintTask(this, progress), "TMainAppFrame.funPrintCollectedCardReceipts");
        watek.start();
        try {
            progress.waitFor();
        } catch (DataException ex) {
            ex.printStackTrace();
        }

        if (cardPaymentError != null) {
            showErrorWithException(Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_wydruku_pokwitowan"), cardPaymentError.getMessage(), cardPaymentError);
        }
    }


    void repairGoodsStock() {
        final BankRef bankRef = askConfirmation("", Messages3.getBundle().getString("TMainAppFrame.Czy_chcesz_przeprowadzic_naprawe_stanow_towarow_w_bazie"));
        // Only an explicit NO cancels. Any other answer goes on with the repair.
        if (bankRef == BankRef.NO) {
            return;
        }
        ProgressFrame progressFrame = new ProgressFrame(this, this);
        progressFrame.setTitle(Messages3.getBundle().getString("TMainAppFrame.Naprawa_stanow_towarowych"));
        ProgressMonitor2 monitor = new ProgressMonitor2(progressFrame, 100L, true, 0);
        try {
            ((ThreadedMiniMarketDatabase) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase()).repairStock(monitor);
            showInfo(Messages3.getBundle().getString("TMainAppFrame.Stany_towarowe_zostaly_naprawione"), Messages3.getBundle().getString("TMainAppFrame.Stany_towarowe_zostaly_naprawione"));
        } catch (RecordException ex) {
            ex.printStackTrace();
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_naprawy_stanow_towarowych"), ex.getLocalizedMessage());
        }
    }


    void showProfileList() {
        try {
            if (false) {
                throw (ProfileException) null;
            }
            ProfileListDialog.show(this, pl.com.galnolix.pcpos7.application.main.AppFlags.getProfiles());
        } catch (ProfileException ex) {
            ex.printStackTrace();
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_wyswietlania_listy_profili"), ex.getLocalizedMessage());
        }
    }


    void loadPrepaidList() {
        PrepaidService prepaidService = pl.com.galnolix.pcpos7.application.main.AppFlags.getPrepaidService();
        try {
            ProgressFrame progressFrame = new ProgressFrame(this, this);
            progressFrame.setTitle(Messages3.getBundle().getString("TMainAppFrame.Ladowanie_listy_prepaid"));

            ProgressMonitor progress = new ProgressMonitor2(progressFrame, 10L, true, 0);
            Thread watek = new Thread(new PrepaidLoadTask(this, prepaidService, progress, this));
            watek.start();
            progress.waitFor();

        } catch (Exception e) {
            showErrorWithException("", e.getMessage(), e);
        }
    }


    void openCardPaymentEditor(String paymentPrintMethodStr, final ICardPaymentEditor.CP_Direction paymentDirection) {
        try {
            ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(
                    paymentDirection,
                    true, PaymentSettings.DEFAULT, PaymentSettings.DEFAULT, pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalSettings().getTerminalId(), 0, 0,
                    "", null, paymentPrintMethodStr, null, pl.com.galnolix.pcpos7.application.main.AppFlags.getCardPrinter(), pl.com.galnolix.pcpos7.application.main.AppFlags.getCardDisplay(), pl.com.galnolix.pcpos7.application.main.AppFlags.getCardReceiptStore()
            );

            AppSettings.getViews();
            openPanel(AppSettings.createCardPaymentPanel(this, cardPaymentEditor), true);

        } catch (ECardPaymentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills each dispenser price from the product database, using the first product that matches
     * the code. A product that is missing or fails to load only logs a warning, and that item
     * keeps its previous price. The prices are sent only if the user confirms the list (when
     * clearErrors is set) and holds the programming right.
     */
    void updateDistributorPrices(boolean clearErrors) {
        PetrolPanelHandle deviceHandle = getDeviceEvents();
        // With no dispenser device attached there is nothing to update.
        if (deviceHandle == null) {
            return;
        }

        try {
            DatabaseService productQuerySrv = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getProductService();

            DistributorPrice[] prices = deviceHandle.getPrices();
            for (DistributorPrice item : prices) {
                try {
                    // get product info
                    ConfigScope[] articles = productQuerySrv.findByCode(item.getProductCode());
                    if (articles.length == 0) {
                        throw new Exception(Messages3.getBundle().getString("TMainAppFrame.Nie_ma_towaru_o_kodzie") + item.getProductCode());
                    }
                    item.setPrice(productQuerySrv.getProductInfo(articles[0]).getPrice());
                } catch (Exception e) {
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.WARNING, Messages3.getBundle().getString("TMainAppFrame.Aktualizacja_cen_na_dystrybutorach") + e.getMessage());
                }
            }

            boolean setPrices = true;
            if (clearErrors) {
                setPrices = AppSettings.getViews().confirmPrices(this, prices);
            }

            if (setPrices && !confirmAction(pl.com.galnolix.pcpos7.application.main.PetrolRights.PROGRAM_DISPENSER_PRICES, Messages3.getBundle().getString("TMainAppFrame.Programowanie_cen_na_dystrybutorach"))) {
                setPrices = false;
            }

            if (setPrices) {
                deviceHandle.setPrices(prices, clearErrors);
            }

        } catch (Exception ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.SEVERE, Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_aktualizacji_cen_na_dystrybutorach"), ex);
            // Errors reach the user only on the interactive path (clearErrors). Otherwise they are
            // only logged.
            if (clearErrors) {
                showErrorWithException(Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_aktualizacji_cen_na_dystrybutorach"), ex.getMessage(), ex);
            }
        }
    }


    /**
     * The interactive mode opens its own progress windows and asks before saving. The
     * non-interactive mode reads with progressCurrent and saves with progressAll, with no prompts.
     * Nothing is done unless the petrol server is ACTIVE.
     */
    public void runPetrolStationStatus(boolean assigsProgress, ProgressMonitor progressCurrent, ProgressMonitor progressAll) throws StationStateException {
        PetrolServer server = pl.com.galnolix.pcpos7.application.main.AppFlags.getPetrolServer();

        DiscountLogger logger = pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger();

        StationStateStore data = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getStationStateStore();

        StationStatus status = StationStatusFactory.create(server, data, logger);


        if (server.getState() != PetrolState.ACTIVE) {
            showInfo(Messages3.getBundle().getString("TMainAppFrame.Brak_serwera_automatyki"), Messages3.getBundle().getString("TMainAppFrame.Brak_skonfigurowanego_polaczenia_z_Petrol_Serverem"));
            return;
        }


        if (assigsProgress) {
            ProgressMonitor progressRead = openProgress(Messages3.getBundle().getString("TMainAppFrame.Odczyt_stanu_stacji"), 100, true, false, true, true);

            status.read(progressRead);

            if (AppSettings.getViews().showStationStatus(this, status)) {
                if (confirmAction(pl.com.galnolix.pcpos7.application.main.Rights.SAVE_STATION_STATE, Messages3.getBundle().getString("TMainAppFrame.Zapis_stanu_stacji"))) {
                    BankRef bankRef = BankRef.YES;
                    // An existing Stan Stacji document needs a second confirmation before another
                    // one is saved.
                    if (data.hasStationStateDocument()) {

                        bankRef = askConfirmation(Messages3.getBundle().getString("TMainAppFrame.Dokument_Stan_Stacji"), Messages3.getBundle().getString("TMainAppFrame.Istnieje_juz_co_najmniej_jeden_dokument_Stan_Stacji_zapisany_w_"));
                    }

                    if (bankRef == BankRef.YES) {
                        ProgressMonitor progressWrite = openProgress(Messages3.getBundle().getString("TMainAppFrame.Zapis_dokumentu_Stan_Stacji"), 100, true, false, true, true);

                        status.save(progressWrite);
                        showInfo("", Messages3.getBundle().getString("TMainAppFrame.Zapisano_dokument_Stan_Stacji"));
                    }
                }
            }
        } else {

            status.read(progressCurrent);
            status.save(progressAll);
        }
    }

    public void registerBqzListener() {
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.getBqzDevice() != null) {
            BqzDevice bqz = pl.com.galnolix.pcpos7.application.main.AppFlags.getBqzDevice();

            AppSettings.getViews().registerListener(bqz, this);
        }
    }

    public void unregisterBqzListener() {
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.getBqzDevice() != null) {
            BqzDevice bqz = pl.com.galnolix.pcpos7.application.main.AppFlags.getBqzDevice();

            AppSettings.getViews().unregisterListener(bqz, this);
        }
    }

    final void showMainPanel() {
        showPanel(MainPanelFactory.create(this, dirty, pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getShopInfo()), true);
    }


    void openWindow(ConfigDialogHost header, String titleMessageKey) {
        showWindow(header, titleMessageKey, AppSettings.getConfig().getDialogSettings(), pl.com.galnolix.pcpos7.application.main.ButtonIcons.ACCEPT, pl.com.galnolix.pcpos7.application.main.ButtonIcons.CANCEL);
    }


    public void showDocumentList(DocumentListRequest request) {
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isMiniMarket() && pl.com.galnolix.pcpos7.application.main.AppFlags.hasExtraModule() && AppSettings.getPermissions().check(pl.com.galnolix.pcpos7.application.main.Rights.DOCUMENT_LIST, Messages3.getBundle().getString("TMainAppFrame.Lista_dokumentow"))) {
            DocumentService documentService = new DocumentService(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getProductService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getDocumentStore(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger());
            showPanel(new DocumentListPanel(request, documentService, pl.com.galnolix.pcpos7.application.main.AppFlags.getDocumentPrinter(), null, this, AppSettings.getConfig().getDocumentListSettings()), true);
        } else {
            showError(Messages3.getBundle().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"), Messages3.getBundle().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"));
        }
    }

    public void showPospremium() {
        try {
            PospremiumService pospremiumSrv = pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PospremiumServiceFactory.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabaseConnection(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger(), AppContext.getInstance());
            showPanel(new PospremiumPanel(this, getMenuFont(), pospremiumSrv), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the FORCE_RELOAD_INVENTORIES right and an explicit YES. It then resets the exchange
     * client, flags every product for update, clears the exchange cache, and sets the last web
     * modification time to 1 ms after the epoch, so the next exchange treats all data as changed.
     */
    public void forceReloadInventories() {
        if (!confirmAction(pl.com.galnolix.pcpos7.application.main.Rights.FORCE_RELOAD_INVENTORIES, Messages3.getBundle().getString("TVEReceiptForceReloadInventories.Nazwa"))) {
            return;
        }

        BankRef userCommand = askConfirmation(Messages3.getBundle().getString("TVEReceiptForceReloadInventories.Nazwa"),
                Messages3.getBundle().getString("TVEReceiptForceReloadInventories.Pytanie"));

        if (userCommand == BankRef.NO) {
            return;
        } else if (userCommand == BankRef.YES) {

            try {
                if (pl.com.galnolix.pcpos7.application.main.AppFlags.getExchangeClient() != null) {
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getExchangeClient().reset();
                }

                // exchange engine
                connectionControl.setBoolean("ExchangeEngine", "UpdateAllProduct", true);
                ExchangeCache.clear();

                pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getParameterStore()
                        .setValue("DataExchangeProperties", "czasModWebRule", Clock.fromMillis(1L).format("yyyy-MM-dd HH:mm:ss.SSS"), false);
                showInfo("", Messages3.getBundle().getString("TVEReceiptForceReloadInventories.Sukces"));

            } catch (Exception e) {
                // Failures are only printed, so the success message is skipped without the user
                // being told.
                e.printStackTrace();
            }

            return;

        }
    }


    /**
     * The repair runs on a separate thread. After the monitor finishes, the number of changed
     * documents is reported as a warning. If the monitor reports failure, an error is shown
     * instead.
     */
    void repairReturnInvoices() {
        final BankRef bankRef = askConfirmation("", Messages3.getBundle().getString("TMainAppFrame.Czy_chcesz_przeprowadzic_naprawe_dokumentow_faktur_do_zwrotow"));
        if (bankRef == BankRef.NO) {
            return;
        }
        ProgressMonitor2 monitor = openProgress(Messages3.getBundle().getString("TMainAppFrame.Naprawa_dokumentow"), 0, true, true, true, true);

        RepairTask task = new RepairTask(monitor);
        new Thread(task).start();

        try {
            monitor.waitFor();
            String message = String.format(Messages3.getBundle().getString("TMainAppFrame.Znaleziono_i_zmieniono"), Integer.valueOf(task.getChangedCount()));
            showWarning(Messages3.getBundle().getString("TMainAppFrame.Naprawa_dokumentow"), message);
        } catch (DataException ex) {
            showErrorWithException(Messages3.getBundle().getString("TMainAppFrame.Naprawa_dokumentow"), Messages3.getBundle().getString("TMainAppFrame.Operacja_nie_zostala_wykonana"), ex);
        }
    }


    public void showColumnConfiguration() {
        try {
            if (false) {
                throw (ColumnConfigException) null;
            }
            ColumnList columnList = new ColumnList(new int[]{1, 31, 9, 14, 8, 12, 15}, null);
            ProfileListModel model = new ProfileListModel(pl.com.galnolix.pos72db.ProfileIds.STOCK_LIST);

            // The column profile is loaded for STOCK_LIST, and the edited model is saved right
            // after the panel is shown.
            ArrayList tabs = ProfileListDialog.loadColumns("" + pl.com.galnolix.pos72db.ProfileIds.STOCK_LIST, false, model);
            FormConfigHeaderPanel addHeader = HeaderPanels.create(this, ProfileListDialog.toColumnList(new ArrayList<ProfileColumn>()), tabs, "Konfiguracja kolumn");
            ColumnTableModel tabModel = new ColumnTableModel(tabs);
            ListPanel panel = new ListPanel(this, new TableLayout(this, columnList, this), true, false, null, null, null, addHeader, null, tabModel, pl.com.galnolix.pcpos7.application.main.AppFlags.getTableSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getShopInfo().getOptions(), new ListActionHandler(this), AppSettings.getViews().getListStyle(), AppSettings.getViews().getListRenderer());
            showPanel(panel, true);

            ProfileListDialog.saveColumns(tabModel, model);

        } catch (ColumnConfigException ex) {
            showErrorWithException(Messages3.getBundle().getString("TMiniMarketFunctions.Blad"), ex.getMessage(), ex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void showItemReport(ConfigScope scope) {
        try {
            showPanel(new ItemReportPanel(this, AppSettings.getConfig().getReportSettings(), false, scope), true);
        } catch (ReportException ex) {
            showErrorWithException(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
        }
    }


    void printStockReport() {
        ShopInfo shopInfo = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getShopInfo();
        StockReportFilter filter = new StockReportFilter(shopInfo, this);

        // date0 is moved one day from now with shiftDays(1) and used as the start of the range,
        // while date1 (now) is the end.
        DateFormatter date1 = Clock.now();
        DateFormatter date0 = Clock.now();
        date0.shiftDays(1);
        filter.setDateFrom(date0);
        filter.setDateTo(date1);
        filter.refresh();
        AppSettings.getViews().printStockReport(this, filter);
    }


    /**
     * Guarded by the instance lock together with isBusy2. It writes the busy field, not busy2.
     */
    public synchronized void setBusy2(boolean value) {
        this.busy = value;
    }

    final synchronized boolean isBusy2() {
        return busy;
    }

    //______________________________________________________________________
    @Override
    protected int getBorderWidth() {
        return AppSettings.getBorderWidth();
    }

    @Override
    protected Font getTitleFont() {
        return AppSettings.getTitleFont();
    }

    @Override
    protected Font getMenuFont() {
        return AppSettings.getMenuFont();
    }

    @Override
    protected Font getButtonFont() {
        return AppSettings.getButtonFont();
    }

    @Override
    protected Font getStatusFont() {
        return AppSettings.getStatusFont();
    }

    @Override
    public CardEditorHolder getCardEditorHolder() {
        return cardEditorHolder;
    }

    @Override
    protected boolean isCompactLayout() {
        return AppSettings.isCompactLayout();
    }

    @Override
    protected boolean isNavigationHidden() {
        return false;
    }

    @Override
    protected int getMenuHeight() {
        return AppSettings.getMenuHeight();
    }

    @Override
    protected boolean isSkinEnabled() {
        return AppSettings.isSkinEnabled();
    }

    @Override
    protected ImageIcon getIcon() {
        // The application icon is chosen by POS type. Both Gastronom variants share one image, and
        // any other type uses the generic POS image.
        String file = "";
        switch (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType()) {
            case PcPos7Gastronom:
            case PcPos7GastronomNet:
                file = "gastro_7_4.png";
                break;

            case PcPos7Petrol:
                file = "petrol_7_4.png";
                break;
            case MiniMarket:
                file = "mm_7_4.png";
                break;
            default:
                file = "pos_7_4.png";
                break;

        }
        URL icon_url = AppSettings.class.getResource("/pl/com/galnolix/pcpos7/application/resources/" + file);

        return new ImageIcon(icon_url);
    }

    /**
     * Looks first for confsplash.jpg, then confsplash.bmp, in the user configuration directory,
     * and falls back to the image bundled in the jar. A bmp file is checked only when no jpg file
     * exists. If the jpg exists but cannot be read, the bundled image is used and the bmp is never
     * tried. The method may return null when no image can be loaded.
     */
    Image getSplashImage() {
        BufferedImage splash = null;

        if (splash == null) {
            // obraz confsplash z katalogu konfiguracji
            String config_path = connectionControl.getString("LocalResources", "UserConfigPath", "");

            String prefix = "confsplash.";
            String path = "";
            // A separator is appended only when the path lacks one. An empty configuration path
            // becomes "\", so the files are looked up relative to the root of the current drive.
            if (config_path.endsWith("\\") || config_path.endsWith("/")) {
                path += config_path;
            } else {
                path += config_path + "\\";
            }
            File file = null;

            // jpg
            file = new File(path + prefix + "jpg");
            if (file.exists()) {
                try {
                    splash = ImageIO.read(file);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                // bmp
                File file2 = new File(path + prefix + "bmp");
                if (file2.exists()) {
                    try {
                        splash = ImageIO.read(file2);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        if (splash == null) {
            // obraz z jar
            try {
                // Any failure here, including a missing resource, is swallowed and leaves the
                // result null.
                splash = ImageIO.read(AppSettings.class.getResource("/pl/com/galnolix/pcpos7/application/resources/" + getSplashImageName()));
            } catch (Throwable th) {
            }
        }

        return splash;
    }


    private String getSplashImageName() {
        return getWallpaperName();
    }
}
