package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.logging.Level;
import javax.swing.JFrame;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.pcpos7.application.main.CashierFilter;
import pl.com.galnolix.pcpos7.application.main.DataSources;
import pl.com.galnolix.pcpos7.application.main.Permission;
import pl.com.galnolix.pcpos7.application.main.WorkstationRole;

/**
 * Main application window. Each menu action opens a view, editor or document panel through
 * showWindow, passing this frame as owner, and reports failures with a dialog.
 */
public class MainAppFrame extends PaymentController implements pl.com.galnolix.pcpos7.application.main.MainWindow, DialogOwner {
    PanelSlot primarySlot;
    PanelSlot secondarySlot;
    private SettingsStore settings;
    /**
     * Not changed by any method shown here.
     */
    boolean active = false;
    private DisplaySettings displaySettings = pl.com.galnolix.pcpos7.application.main.Application.getLocalSettings().getDisplaySettings();
    /**
     * Volatile so a stop request set on one thread is seen by others without locking.
     */
    volatile boolean stopRequested = false;
    /**
     * Static, so one context is shared by all instances of the frame.
     */
    protected static pl.com.galnolix.pcpos7.application.main.AppContext context = null;
    /**
     * Returned by isClosing for the base controller. It is not changed by any method shown here.
     */
    boolean closing = false;

    /**
     * Reads the screen size and the saved frame size, then either maximizes the frame or centres
     * the saved size.
     */
    final void restoreWindowBounds() {
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dimension2 = AppSettings.getFrameSettings().getMainFrameSize();
        // A null size means no frame size has been saved yet, so the frame covers the whole screen
        // from the top-left corner and is also maximized. Saved sizes are never maximized.
        if (dimension2 == null) {
            // jesli jeszcze nie bylo wartosci zapisanych dla ustawienia to zaczynamy w odpowienim trybie
            setSize(dimension);
            setLocation(0, 0);
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            setSize(dimension2);
            // Centres the saved size on the screen, e.g. a 1920x1080 screen and a saved 1280x720
            // frame give location (320, 180). A saved size larger than the screen gives negative
            // offsets, so the frame starts partly off-screen.
            setLocation((dimension.width - dimension2.width) / 2, (dimension.height - dimension2.height) / 2);
        }
    }

    @Override
    protected boolean isClosing() {
        return closing;
    }

    /**
     * Opens the main menu view built from this frame's settings store.
     */
    final void showMainMenu() {
        showWindow(ConfigViews.createMainMenu(this, settings), true);
    }

    final void checkExchangeAndRefresh() {
        try {
            // The value must be exactly "Y" (case-sensitive) to show the notice. The notice is
            // informational only and the configuration view opens either way.
            if (isPcm72DataFormat() && pl.com.galnolix.pcpos7.application.main.Application.getParameters().getValue("ExchangeEngine", "PCM72_ImportConfigParam").equals("Y")) {
                showNotice(Messages3.bundle().getString("TMainAppFrame.Wymiana_danych_aktywna"), Messages3.bundle().getString("TMainAppFrame.Import_konfiguracji_z_centrali_dla_stanowiska_jest_aktualnie_wlaczony"));
            }
        } catch (ParameterException ex) {
            // A parameter read failure is only logged. Opening the configuration still continues
            // below.
            getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytywania parametru ExchangeEngine.DataFormat", ex);
        }

        boolean readOnly = false;
        // Editing is locked only on POS stations whose role is not PosAdmin, and only when the
        // database runs in PREMIUM_DBSYNCH mode. In every other case the configuration opens
        // editable.
        if (pl.com.galnolix.pcpos7.application.main.Application.isPosStation() && (pl.com.galnolix.pcpos7.application.main.Application.getWorkstationRole() != WorkstationRole.PosAdmin)) {
            // dla stanowisk innych niz PosAdmin w trybie PREMIUM_DBSYNCH blokujemy edycje ustawien programu
            if (pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getServerMode() == ServerMode.PREMIUM_DBSYNCH) {
                showWarning(Messages3.bundle().getString("TMainAppFrame.Brak_mozliwosci_dokonywania_zmian_w_konfiguracji"), Messages3.bundle().getString("TMainAppFrame.W_tym_trybie_pracy_nie_mozna_dokonywac_zmian_w_konfiguracji_programu") + Messages3.bundle().getString("TMainAppFrame.Aby_ustawic_parametry_samodzielnie_na_tej_kasie") + Messages3.bundle().getString("TMainAppFrame.Inne_Parametry_i_ustaw"));
                readOnly = true;
            }
        }
        // The view is always opened. readOnly only restricts what it allows.
        AppSettings.getViews().showConfiguration(this, ConfigScope.ALL, readOnly);
    }

    /**
     * Opens the configuration panel. The PosAdmin role check is passed in, so the panel receives
     * whether the station is an administrator.
     */
    final void showConfigPanel() {
        showWindow(ConfigViews.createConfigPanel(this, settings, pl.com.galnolix.pcpos7.application.main.Application.getAppLogger(), pl.com.galnolix.pcpos7.application.main.Application.getLicenseInfo(), pl.com.galnolix.pcpos7.application.main.Application.getWorkstationRole() == WorkstationRole.PosAdmin, pl.com.galnolix.pcpos7.application.main.Application.getStartupOptions(), pl.com.galnolix.pcpos7.application.main.Application.getDataDirectory(), pl.com.galnolix.pcpos7.application.main.Application.getConfigDirectory(), true, pl.com.galnolix.pcpos7.application.main.Application.getPluginManager()), true);
    }

    final void showDefaultPanel() {
        showWindow(ConfigViews.createDefaultView(this), true);
    }

    final void fullSynchronize() {
        // Support is checked before asking for confirmation, so the user is never asked to start a
        // sync the database driver cannot run.
        if (!pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getSynchronizer().isFullSyncSupported()) {
            showWarning(Messages3.bundle().getString("TMainAppFrame.Pelna_synchronizacja_danych"), Messages3.bundle().getString("TMainAppFrame.Pelna_synchronizacja_nie_jest_obslugiwana_przez_sterownik_bazy_danych"));
            return;
        }

        if (askConfirmation(Messages3.bundle().getString("TMainAppFrame.Pelna_synchronizacja_danych"), Messages3.bundle().getString("TMainAppFrame.Pelna_synchronizacja_danych_moze_trwac_od_kilku_do_kilkunastu_minut")) == DialogResult.NO) {
            return;
        }

        try {
            ProgressMonitor2 monitor = createProgressMonitor(Messages3.bundle().getString("TMainAppFrame.Pos7_Synchronizacja_danych"), 0, true, true, true, true);

            // A false result and a StorageException lead to the same failure message; only the
            // exception case passes the cause on. Success is reported through showWarning, not a
            // plain notice.
            if (pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getSynchronizer().synchronizeAll(monitor)) {
                showWarning(Messages3.bundle().getString("TMainAppFrame.Pelna_synchronizacja_danych"), Messages3.bundle().getString("TMainAppFrame.Dane_zostaly_zsynchronizowane"));
            } else {
                showError(Messages3.bundle().getString("TMainAppFrame.Pelna_synchronizacja_danych"), Messages3.bundle().getString("TMainAppFrame.Nie_udalo_sie_zsynchronizowac_danych"));
            }
        } catch (StorageException ex) {
            showError(Messages3.bundle().getString("TMainAppFrame.Pelna_synchronizacja_danych"), Messages3.bundle().getString("TMainAppFrame.Nie_udalo_sie_zsynchronizowac_danych"), ex);
        }
    }

    /**
     * Forcibly logs out a cashier chosen from a list. The POS printer driver is built first and
     * passed to operator selection. If it cannot be created, the method stops with an error before
     * any operator is shown.
     */
    final void emergencyCashierLogout() {
        DeviceDriver printerPort;
        try {
            AssortmentTree pluginHandler = GroupViews.createAssortmentTree(DataSources.getGroups(), getLogger());
            printerPort = ItemViews.createDriver(pl.com.galnolix.pcpos7.application.main.Application.getDeviceConfig().getDeviceSettings(), pl.com.galnolix.pcpos7.application.main.Application.getDeviceRegistry(), DeviceType.PosPrinter, pluginHandler);
        } catch (ViewCreationException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError("", ex.getMessage());
            return;
        } catch (DeviceException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError("", ex.getMessage());
            return;
        }

        // A new session is created for operator selection, separate from the selected cashier's
        // session.
        UserSession session = SessionFactory.createSession();
        CashierRegistry cashierRegistry = pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getCashierRegistry();
        // Operators offered are limited by a CashierFilter over the same registry used for the
        // logged-in check and logout below.
        OperatorSelection login = SessionFactory.selectOperator(session, new CashierFilter(cashierRegistry), super.getLogger(), printerPort);

        // The selection view is shown before the result is read, so login holds the user's choice
        // once it closes.
        showWindow(AppSettings.getViews().createOperatorSelectionView(this, login), true);

        // A cancelled selection does nothing further and shows no message.
        if (!login.isCancelled()) {
            UserSession cashierSession = login.getSelected();
            // Operators holding either non-cashier permission are rejected before the registry is
            // queried.
            if (cashierSession.getPermissions().contains(Permission.NON_CASHIER_ROLE) || cashierSession.getPermissions().contains(Permission.NON_CASHIER_ALT_ROLE)) {
                showWarning(Messages3.bundle().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), Messages3.bundle().getString("TMainAppFrame.Wybrany_operator_nie_jest_kasjerem"));
                return;
            }
            try {
                // Logout happens only if the cashier is actually logged in and the user answers
                // YES. Any other answer leaves the session untouched without a message.
                if (!cashierRegistry.isLoggedIn(cashierSession)) {
                    showWarning(Messages3.bundle().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), Messages3.bundle().getString("TMainAppFrame.Wybrany_kasjer_nie_jest_zalogowany"));
                } else if (askConfirmation(Messages3.bundle().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), Messages3.bundle().getString("TMainAppFrame.Kasjer_jest_zalogowany_na_kasie") + Messages3.bundle().getString("TMainAppFrame.Czy_napewno_chcesz_teraz_wykonac_awaryjne_wylogowanie_kasjera")) == DialogResult.YES) {
                    cashierRegistry.logout(cashierSession);
                    showWarning(Messages3.bundle().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), Messages3.bundle().getString("TMainAppFrame.Kasjer_zostal_awaryjnie_wylogowany_z_kasy"));
                }

                // The selected cashier's name is printed to standard output whether or not a
                // logout took place.
                System.out.println(cashierSession.getName());

            } catch (StorageException ex) {
                ex.printStackTrace();
                pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            }
        }
    }

    /**
     * Asks the loyalty server to refresh discount rules. The following three methods follow the
     * same confirm, check client, run on a thread and wait pattern, differing only in texts and
     * task class.
     */
    final void refreshDiscountRules() {
        if (askConfirmation(Messages3.bundle().getString("TMainAppFrame.Reguly_rabatowe"), Messages3.bundle().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_regul_rabatowych_z_CLM")) == DialogResult.NO) {
            return;
        }

        // The confirmation is asked before checking whether the loyalty client exists. The user
        // may confirm and only then learn that the function is unavailable.
        if (pl.com.galnolix.pcpos7.application.main.Application.getLoyaltyClient() == null) {
            showError(Messages3.bundle().getString("TMainAppFrame.Reguly_rabatowe"), Messages3.bundle().getString("TMainAppFrame.Nie_mozna_odswiezyc_regul_rabatowych_Funkcja_niedostepna"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this, this);
        progressDialog.setTitle(Messages3.bundle().getString("TMainAppFrame.Pobieranie_regul_rabatowych"));
        // The monitor drives the progress dialog with a total of 100 units, so the refresher's
        // progress is expected on that scale.
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        RebateRulesRefresher dialogTask = new RebateRulesRefresher(this, monitor);
        // The refresher runs on its own thread while this thread blocks in waitForCompletion
        // below. The monitor shared between them is what ends the wait, so the task must signal
        // completion through it or this call never returns.
        new Thread(dialogTask).start();

        try {
            // A MonitorException from the wait is only printed and the method returns normally.
            monitor.waitForCompletion();
        } catch (MonitorException ex) {
            ex.printStackTrace();
        }
    }

    final void refreshMaxDiscount() {
        if (askConfirmation(Messages3.bundle().getString("TMainAppFrame.Maksymalny_rabat"), Messages3.bundle().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_maksymalnego_rabatu_z_CLM")) == DialogResult.NO) {
            return;
        }

        if (pl.com.galnolix.pcpos7.application.main.Application.getLoyaltyClient() == null) {
            showError(Messages3.bundle().getString("TMainAppFrame.Maksymalny_rabat"), Messages3.bundle().getString("TMainAppFrame.Nie_mozna_odswiezyc_maksymalnego_rabatu"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this, this);
        progressDialog.setTitle(Messages3.bundle().getString("TMainAppFrame.Pobieranie_maksymalnego_rabatu"));
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        MaxDiscountRefresher dialogTask = new MaxDiscountRefresher(this, monitor);
        new Thread(dialogTask).start();

        try {
            monitor.waitForCompletion();
        } catch (MonitorException ex) {
            ex.printStackTrace();
        }
    }

    final void refreshDiscountCards() {
        if (askConfirmation(Messages3.bundle().getString("TMainAppFrame.Karty_rabatowe"), Messages3.bundle().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_kart_rabatowych_z_CLM")) == DialogResult.NO) {
            return;
        }

        if (pl.com.galnolix.pcpos7.application.main.Application.getLoyaltyClient() == null) {
            showError(Messages3.bundle().getString("TMainAppFrame.Karty_rabatowe"), Messages3.bundle().getString("TMainAppFrame.Nie_mozna_odswiezyc_kart_rabatowych"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this, this);
        progressDialog.setTitle(Messages3.bundle().getString("TMainAppFrame.Pobieranie_kart_rabatowych"));
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        DiscountCardRefresher dialogTask = new DiscountCardRefresher(this, monitor);
        new Thread(dialogTask).start();

        try {
            monitor.waitForCompletion();
        } catch (MonitorException ex) {
            ex.printStackTrace();
        }
    }

    final void refreshMessageCodes() {
        if (askConfirmation(Messages3.bundle().getString("TMainAppFrame.Kody_wiadomosci"), Messages3.bundle().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_kodow_wiadomosci_z_CLM")) == DialogResult.NO) {
            return;
        }

        if (pl.com.galnolix.pcpos7.application.main.Application.getLoyaltyClient() == null) {
            showError(Messages3.bundle().getString("TMainAppFrame.Kody_wiadomosci"), Messages3.bundle().getString("TMainAppFrame.Nie_mozna_odswiezyc_kodow_wiadomosci_Funkcja_niedostępna"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this, this);
        progressDialog.setTitle(Messages3.bundle().getString("TMainAppFrame.Pobieranie_kodow_wiadomosci"));
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        MessageCodeRefresher dialogTask = new MessageCodeRefresher(this, monitor);
        new Thread(dialogTask).start();

        try {
            monitor.waitForCompletion();
        } catch (MonitorException ex) {
            ex.printStackTrace();
        }
    }

    final void openProductListEditor() {
        try {
            PriceListSource connection = DataSources.getPriceLists();
            ProductListSource pluginHandler = GroupViews.createProductList(DataSources.createSource(pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getProducts()),
                    DataSources.getUnits(), DataSources.getCategories(), pl.com.galnolix.pcpos7.application.main.Application.getAppLogger(), connection,
                    DataSources.createSource(pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getVatTables()),
                    DataSources.createSource(pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getVatRates()),
                    DataSources.getGroups(), pl.com.galnolix.pcpos7.application.main.Application.getPriceCalculator()
            );
            showWindow(AppSettings.getViews().createProductListEditor(this, pluginHandler, AppSettings.getViews().getProductFilter(), pl.com.galnolix.pcpos7.application.main.Application.getUnitConverter(), new ProductListOptions(), pl.com.galnolix.pcpos7.application.main.Application.getLocalSettings().getPriceLevels(), pl.com.galnolix.pcpos7.application.main.Application.getStockService(), pl.com.galnolix.pcpos7.application.main.Application.getEditorContext()), true);
        } catch (ViewCreationException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_produktow"), ex);
        }
    }

    final void openAssortmentEditor() {
        // Master data editors are writable only in the PCM72 data format. Otherwise they open
        // read-only.
        final boolean readOnly = !isPcm72DataFormat();
        try {
            AssortmentTree pluginHandler = GroupViews.createAssortmentTree(DataSources.getGroups(), getLogger());
            showWindow(AppSettings.getViews().createAssortmentEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.Application.getEditorContext()), true);
        } catch (ViewCreationException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_asortymentow"), ex);
        }
    }

    final void openVatRatesEditor() {
        final boolean readOnly = !isPcm72DataFormat();
        try {
            // ładuje edytor stawek vat-u
            VatRateSource pluginHandler = DataSources.createVatRates(pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getVatRates(), false);
            showWindow(AppSettings.getViews().createVatRateEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.Application.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_stawek_vat"), ex);
        }
    }

    final void openVatTableEditor() {
        final boolean readOnly = !isPcm72DataFormat();
        try {
            VatTableSource pluginHandler = DataSources.createVatTables(pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getVatTables());
            showWindow(AppSettings.getViews().createVatTableEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.Application.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_stawek_vat"), ex);
        }
    }

    final void openCurrencyEditor() {
        final boolean readOnly = !isPcm72DataFormat();
        try {
            CurrencySource pluginHandler = EditorSources.createCurrencies(pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getCurrencies());
            showWindow(AppSettings.getViews().createCurrencyEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.Application.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_walut"), ex);
        }
    }

    final void openShopEditor() {
        try {
            ShopData shopData;

            shopData = DataSources.getShop();

            showWindow(AppSettings.getViews().createShopEditor(this, shopData), true);
        } catch (Exception ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_edytora_sklepu"), ex);
        }
    }

    final void openCompanyDataEditor() {
        try {
            if (false) {
                throw (DataException) null;
            }
            // Company data is loaded as ShopData and opened in its own editor.
            ShopData pluginHandler = DataSources.getCompany();
            showWindow(AppSettings.getViews().createCompanyDataEditor(this, pluginHandler), true);
        } catch (CompanyDataException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_danych_firmy"), ex);
        } catch (DataException ex) {
            ex.printStackTrace();
        }
    }

    final void openPayInPanel() {
        // Each of the methods below opens the document view for one operation mode. They differ
        // only in the mode passed.
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.PAY_IN, this), true);
    }

    final void openPayOutPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.PAY_OUT, this), true);
    }

    final void openReceiptPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.RECEIPT, this), true);
    }

    final void openKitchenOrderPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.ZAM_KUCHENNE, this), true);
    }

    final void openInvoiceForCustomerPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.INVOICE_FOR_CUSTUMER, this), true);
    }

    final void openVatInvoicePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.INVOICE_VAT, this), true);
    }

    final void openReceiptRefundPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.RECEIPT_REFUND, this), true);
    }

    final void openInternalDeliveryCorrectionPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.INTERNAL_DELIVERY_CORRECTION, this), true);
    }

    final void openSupplierReturnPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.ZWROT_DO_DOSTAWCY, this), true);
    }

    final void openDomesticReleasePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.DOMESTIC_RELEASE, this), true);
    }

    final void openPwPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.PW, this), true);
    }

    final void openInventoryPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.INVENTORY, this), true);
    }

    final void openWastePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.WASTE, this), true);
    }

    final void openExternalDeliveryPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.EXTERNAL_DELIVERY, this), true);
    }

    final void openInternalDeliveryPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.INTERNAL_DELIVERY, this), true);
    }

    final void openExternalOrderPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.EXTERNAL_ORDER, this), true);
    }

    final void openInternalOrderPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.INTERNAL_ORDER, this), true);
    }

    final void openExternalIssuePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.EXTERNAL_ISSUE, this), true);
    }

    final void openInternalIssuePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.INTERNAL_ISSUE, this), true);
    }

    final void openReclamationPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.RECLAMATION, this), true);
    }

    final void openMarkdownTransferPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.PRZESUNIECIE_TOAWRU_PRZECENIONEGO, this), true);
    }

    final void openSafeOpenPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.SAFE_OPEN, this), true);
    }

    final void openSafeClosePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.SAFE_CLOSE, this), true);
    }

    final void openSafePayInPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.SAFE_PAY_IN, this), true);
    }

    final void openSafePayOutPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.SAFE_PAY_OUT, this), true);
    }

    final void openSafeReleasePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.SAFE_RELEASE, this), true);
    }

    final void openSafeAcceptancePanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.SAFE_ACCEPTATION, this), true);
    }

    final void openSafeInventoryPanel() {
        showWindow(AppSettings.getViews().createDocumentView(OperationMode.SAFE_INVENTORY, this), true);
    }

    final void openPaymentFormEditor() {
        try {
            // The thousand setting, registered card payment services and voucher issuers are all
            // read before the source is built, so a change made while the editor is open is not
            // reflected.
            boolean enableThousand = pl.com.galnolix.pcpos7.application.main.Application.getLocalSettings().isThousandEnabled();
            ICardPaymentServiceInfo[] cardPaymentServices = pl.com.galnolix.pcpos7.application.main.Application.getCardPaymentManager().getRegisteredServices();
            VoucherIssuer[] voucherIssuers = pl.com.galnolix.pcpos7.application.main.Application.getVoucherManager().getIssuers();
            PaymentFormSource pluginHandler = EditorSources.createPaymentForms(pl.com.galnolix.pcpos7.application.main.Application.getDatabase().getPaymentForms(), enableThousand, cardPaymentServices, voucherIssuers);
            // The payment form editor always opens read-only, whatever the data format.
            final boolean readOnly = true;
            showWindow(AppSettings.getViews().createPaymentFormEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.Application.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.Application.getAppLogger().log(Level.INFO, "", ex);
            showError(Messages3.bundle().getString("TMainAppFrame.Blad"), Messages3.bundle().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_form_platnosci"), ex);
        }
    }

}
