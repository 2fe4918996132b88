package unnamed;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import javax.swing.JLabel;

public class MainAppFrame extends CustomerConsent implements pl.com.galnolix.pcpos7.application.main.CashierSessionHost, LockScreenHost
{
    FramePanel mainPanel;
    FramePanel sidePanel;
    private ConfigFile settings;
    boolean dirty = false;
    private TransferDialog statusBar = null;
    private IdleMonitor idleMonitor = null;
    private HashMap<ImageKey, DataAccess<String, BufferedImage>> imageCache = null;
    private BackgroundWorker backgroundWorker = null;
    protected static pl.com.galnolix.pcpos7.application.main.MainController mainController = null;
    static String lastMessage = null;

    /**
     * Gets a receipt tab ready for a table. A free receipt tab is reused first, and a new tab is
     * built only when none is free. If multiple receipts are neither requested nor allowed by the
     * fiscal service, only a warning is shown.
     */
    public void createReceipts(boolean allowMultiple, ProgressMonitor2 selfProgress, int tableIndex)
    {
        if (allowMultiple || pl.com.galnolix.pcpos7.application.main.AppFlags.getFiscalService().isMultipleReceiptsAllowed())
        {
            TableDialog dlg = new TableDialog(this, createPanelModel(), AppSettings.getUi().getKeyboardLayout());
            dlg.setTableNumber(tableIndex);
            boolean asktable = false;
            if(AppSettings.getConfig().isTableDialogEnabled()){
                asktable = true;
            }
            // Cancelling the table dialog returns before any receipt or tab is touched, so a
            // cancel leaves every open receipt as it was.
            if (asktable){
                showDialog(dlg, true);
                if (!dlg.isConfirmed()){return;}
            }
            boolean found = false;
            int tab = -1;
            TabContainer ic = this.getTabContainer();
            // The loop does not stop at the first free panel. Every free receipt panel gets the
            // table number and description, and the last one found ends up selected.
            for (int i = 0; i < getTabCount(); i++) {
                TabPanel c = ic.getTabAt(i);
                if ((c instanceof ReceiptPanel)) {
                    ReceiptPanel rp = (ReceiptPanel)c;
                    if (rp.isFree()){
                        Receipt re = rp.getReceipt();
                        // The table index passed in is set first. When the dialog was shown, the
                        // number chosen in it overwrites this value.
                        re.setTableNumber(tableIndex);
                        try {
                            if(asktable){
                                // The description is cut to 255 characters before it is stored on
                                // the gastro extension.
                                re.getExtension(ExtensionType.RECEIPT_GASTRO).setDescription(StringUtils.truncate(dlg.getDescription(), 255));
                                re.setTableNumber(dlg.getTableNumber());
                                if(dlg.getCustomer() != null && dlg.getCustomer().getAddress() != null
                                        && !dlg.getCustomer().getAddress().isEmpty()){
                                    // The address is copied only when the dialog returned a
                                    // customer with a non-empty address. Otherwise the receipt's
                                    // customer keeps its current address.
                                    re.getCustomer().setAddress(dlg.getCustomer().getAddress(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService().find(""));
                                }
                                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano opis rachunku: %s (TransactionUUID: %s)", dlg.getDescription(), re.getUuid()));
                                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano numer stolika: %s (TransactionUUID: %s)", dlg.getTableNumber(), re.getUuid()));
                            }
                            found = true;
                            selectTab(i);
                            startBackgroundWorker();
                        } catch (Exception ex) {
                            pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
                            // Any failure while setting up the receipt is treated as fatal: after
                            // the error is shown the program exits.
                            exitProgram(true);
                        }
                    }
                }
            }
            // When a free tab was reused, a new receipt must not be created as well.
            if (found){
                return;
            }
            
            
            // These configuration values are read once into locals and passed in order to the
            // factory. The argument order of createReceipt must match these values exactly,
            // including the two fixed false flags.
            ReceiptType receipt_type = AppSettings.getConfig().getReceiptType();
            ReceiptTemplate receipt_template = AppSettings.getConfig().getReceiptTemplate();
            boolean allow_payment_card = AppSettings.getConfig().isPaymentCardAllowed();
            boolean allow_payment_cash = AppSettings.getConfig().isPaymentCashAllowed();
            boolean allow_payment_multiple = AppSettings.getConfig().isMultiplePaymentAllowed();
            boolean allow_bonus_card = AppSettings.getConfig().isBonusCardAllowed();
            boolean allow_fiscal_printer = AppSettings.getConfig().isFiscalPrinterAllowed();
            boolean allow_fiscal_invoice = AppSettings.getConfig().isFiscalInvoiceAllowed();
            boolean allow_discounts = AppSettings.getConfig().isDiscountAllowed();
            boolean allow_afterround = AppSettings.getConfig().isAfterRoundAllowed();
            Amount min_transaction_value = AppSettings.getConfig().getMinTransactionValue();
            Amount max_transaction_value = AppSettings.getConfig().getMaxTransactionValue();
            boolean asktips = AppSettings.getConfig().isAskTips();
            boolean closepaymentdialog = AppSettings.getConfig().isClosePaymentDialog();
            boolean revertSteps = AppSettings.getConfig().isRevertSteps();
            // The buffered flag only counts when replication is on. Without replication it is
            // always false.
            boolean buffered = pl.com.galnolix.pcpos7.application.main.AppFlags.isReplicationEnabled() ? pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReplicationConfig().isBuffered() : false;
            boolean verifyID = AppSettings.getConfig().isVerifyId();
            boolean printOnPOS = false;
            // Printing on the POS printer is enabled only when such a printer is available,
            // whatever the configuration says.
            if(pl.com.galnolix.pcpos7.application.main.AppFlags.isPosPrinterAvailable()) printOnPOS = AppSettings.getConfig().isPrintOnPos();
            boolean showTotals = AppSettings.getConfig().isShowTotals();
            SplitStrategy splitStrategy = AppSettings.getConfig().getSplitStrategy();
            int receiptRemarks = AppSettings.getConfig().getReceiptRemarks();
            
            try {
                Receipt re = ReceiptFactory.createReceipt(receipt_type, allow_payment_cash, allow_payment_card, false, allow_payment_multiple, allow_bonus_card, allow_fiscal_printer, new TableReceiptCallback(this), allow_fiscal_invoice, allow_discounts, allow_afterround, (min_transaction_value), (max_transaction_value), asktips, receipt_template, closepaymentdialog, revertSteps, buffered, verifyID, printOnPOS, showTotals,
                        splitStrategy, receiptRemarks, false);
                // The new receipt gets the same dialog data as the reuse path above, so the two
                // blocks must be kept in step.
                if(asktable){
                    re.getExtension(ExtensionType.RECEIPT_GASTRO).setDescription(StringUtils.truncate(dlg.getDescription(), 255));
                    re.setTableNumber(dlg.getTableNumber());
                    if(dlg.getCustomer() != null && dlg.getCustomer().getAddress() != null
                            && !dlg.getCustomer().getAddress().isEmpty()){
                        re.getCustomer().setAddress(dlg.getCustomer().getAddress(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService().find(""));
                    }
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano opis rachunku: %s (TransactionUUID: %s)", dlg.getDescription(), re.getUuid()));
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano numer stolika: %s (TransactionUUID: %s)", dlg.getTableNumber(), re.getUuid()));
                }
                
                // The new panel takes the requested table index, and addTab(rp, true) both adds it
                // and selects it.
                ReceiptPanel rp = new ReceiptPanel(this, re, ReceiptFactory.getDefaultContext(), selfProgress, AppSettings.getUi().getReceiptViewSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService(), dirty, true, false, tableIndex, pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayService());
                addTab(rp, true);
                startBackgroundWorker();
            } catch (Exception ex) {
                pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
                exitProgram(true);
            }
        } else {
            showWarning("", Messages3.getBundle().getString("TMainAppFrame.W_trybie_on_line_utworzenie_wielu_paragonow_jest_zakazane"));
        }
    }
    
    /**
     * Opens a takeaway or delivery receipt with a customer description. This needs the extra
     * module, and it follows the same rule on multiple receipts as createReceipts.
     */
    public void createReceiptWithDescription(boolean allowMultiple, ProgressMonitor2 selfProgress,String description)
    {
        if (allowMultiple || pl.com.galnolix.pcpos7.application.main.AppFlags.getFiscalService().isMultipleReceiptsAllowed())
        {
            if(pl.com.galnolix.pcpos7.application.main.AppFlags.isExtraModulePurchased()){
                try {
                    ReceiptPanel rp = null;
                    boolean found = false;
                    int tab = -1;
                    TabContainer ic = this.getTabContainer();
                    for (int i = 0; i < getTabCount(); i++) {
                        TabPanel c = ic.getTabAt(i);
                        if ((c instanceof ReceiptPanel)) {
                            rp = (ReceiptPanel)c;
                            if (rp.isFree()){
                                found = true;
                                Receipt re = rp.getReceipt();
                                // A table number of -1 marks a receipt that is not tied to a
                                // table. The receipt is also flagged as takeaway and delivery, and
                                // customer data becomes required.
                                re.setTableNumber(-1);
                                re.setTakeaway(true);
                                re.setDelivery(true);
                                re.getCustomer().setRequired(true);
                                DescriptionDialog cc = new DescriptionDialog(this, new FieldOptions(true,false,false),AppSettings.getUi().getTextKeyboardLayout(), re.getCustomer(), FieldLayout.of(pl.com.galnolix.pcpos7.application.main.Documents.getCustomerFields(), pl.com.galnolix.pcpos7.application.main.Documents.getRequiredFields()), pl.com.galnolix.pcpos7.application.main.AppFlags.getKeyboardService(), AppSettings.getUi().getDialogSettings());
                                if (description != null){ 
                                    cc.setDescription(description);
                                }
                                // The receipt flags above are already set before this dialog is
                                // shown, so cancelling it leaves the reused receipt changed but
                                // with no new description.
                                showDialog(cc, true);
                                if (!cc.isConfirmed()){return;}
                                re.getExtension(ExtensionType.RECEIPT_GASTRO).setDescription(StringUtils.truncate(cc.getDescription(), 255));
                                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano opis rachunku: %s (TransactionUUID: %s)", cc.getDescription(), re.getUuid()));

                                selectTab(i);
                                startBackgroundWorker();
                            }
                        }
                    }
                    if (found){
                        return;
                    }
                    // The parameter list here mirrors createReceipts, except that the callback is
                    // a DescriptionReceiptCallback. The order must match the factory signature.
                    Receipt re = ReceiptFactory.createReceipt(AppSettings.getConfig().getReceiptType(),
                            AppSettings.getConfig().isPaymentCashAllowed(),
                            AppSettings.getConfig().isPaymentCardAllowed(),
                            false,
                            AppSettings.getConfig().isMultiplePaymentAllowed(),
                            AppSettings.getConfig().isBonusCardAllowed(),
                            AppSettings.getConfig().isFiscalPrinterAllowed(),
                            new DescriptionReceiptCallback(this),
                            AppSettings.getConfig().isFiscalInvoiceAllowed(),
                            AppSettings.getConfig().isDiscountAllowed(),
                            AppSettings.getConfig().isAfterRoundAllowed(),
                            (AppSettings.getConfig().getMinTransactionValue()),
                            (AppSettings.getConfig().getMaxTransactionValue()),
                            AppSettings.getConfig().isAskTips(),
                            AppSettings.getConfig().getReceiptTemplate(),
                            AppSettings.getConfig().isClosePaymentDialog(),
                            AppSettings.getConfig().isRevertSteps(),
                            pl.com.galnolix.pcpos7.application.main.AppFlags.isReplicationEnabled() ? pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReplicationConfig().isBuffered() : false,
                            AppSettings.getConfig().isVerifyId(),
                            pl.com.galnolix.pcpos7.application.main.AppFlags.isPosPrinterAvailable() ? AppSettings.getConfig().isPrintOnPos() : false,
                            AppSettings.getConfig().isShowTotals(),
                            AppSettings.getConfig().getSplitStrategy(),
                            AppSettings.getConfig().getReceiptRemarks(),
                            false);
                    // These flags are applied to the new receipt only, before the dialog. If the
                    // dialog is cancelled, the receipt is dropped without any tab being added.
                    re.setTakeaway(true);
                    re.setTableNumber(-1); //numer stolika
                    re.setDelivery(true);
                    re.getCustomer().setRequired(true);
                    DescriptionDialog cc = new DescriptionDialog(this, new FieldOptions(true,false,false),AppSettings.getUi().getTextKeyboardLayout(), re.getCustomer(), FieldLayout.of(pl.com.galnolix.pcpos7.application.main.Documents.getCustomerFields(), pl.com.galnolix.pcpos7.application.main.Documents.getRequiredFields()), pl.com.galnolix.pcpos7.application.main.AppFlags.getKeyboardService(), AppSettings.getUi().getDialogSettings());
                    if (description != null){
                        cc.setDescription(description);
                    }

                    showDialog(cc, true);

                    if (!cc.isConfirmed()){return;}

                    re.getExtension(ExtensionType.RECEIPT_GASTRO).setDescription(StringUtils.truncate(cc.getDescription(), 255));
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano opis rachunku: %s (TransactionUUID: %s)", cc.getDescription(), re.getUuid()));
                    // The table index is -1 here to match the table number set on the receipt.
                    rp = new ReceiptPanel(this, re, ReceiptFactory.getDefaultContext(), selfProgress, AppSettings.getUi().getReceiptViewSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService(), dirty, true, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayService());


                    addTab(rp, true);

                    startBackgroundWorker();
                    

                } catch (Exception ex) {
                    pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
                    exitProgram(true);
                }
            }else{
                showError(Messages3.getBundle().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"),Messages3.getBundle().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"));
            }
        } else {
            showWarning("", Messages3.getBundle().getString("TMainAppFrame.W_trybie_on_line_utworzenie_wielu_paragonow_jest_zakazane"));
        }
    }

    /**
     * Starts the background worker at most once, and never in offline mode or when it is disabled
     * in the configuration. The thread is a daemon, so it does not keep the JVM running when the
     * application exits.
     */
    void startBackgroundWorker() {       
        if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().isOfflineMode())
            if (AppSettings.getConfig().isBackgroundWorkerEnabled()){
                if (backgroundWorker==null) {
                    backgroundWorker = new BackgroundWorker(this);
                    Thread t = new Thread(backgroundWorker);
                    t.setDaemon(true);
                    t.start();
                }
            }
    }

    /**
     * Finishes only the free receipt panels. Any Throwable is printed and swallowed, so a failure
     * in one panel stops the loop without reaching the caller.
     */
    public void finishAllReceipts() {
        try {
            TabContainer panels = this.getTabContainer();
            for (int i = 0; i < getTabCount(); i++) {
                TabPanel c = panels.getTabAt(i);
                if ((c instanceof ReceiptPanel)) {
                    ReceiptPanel p = (ReceiptPanel)c;
                    if (p.isFree()){
                        p.finish(true);
                    }
                }
            }
        } catch (Throwable ex){
            ex.printStackTrace();}
    }
    
    /**
     * The UUID is compared without regard to case. Returns null when no receipt tab holds that
     * UUID.
     */
    public TabPanel findReceiptByUuid(String AReceiptUUID)
    {
        TabPanel result = null;
        ReceiptPanel rp;
        TabContainer ic = this.getTabContainer();        
        for (int i = 0; i < getTabCount(); i++)
        {
             TabPanel c = ic.getTabAt(i);
            if ((c instanceof ReceiptPanel))
            {
                rp = (ReceiptPanel)c;
                if (rp.getReceipt().getUuid().toString().equalsIgnoreCase(AReceiptUUID))
                {
                    result = rp;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * If the order's receipt is already open, its tab is brought to the front. Otherwise the
     * receipt is loaded from the database. It is opened for editing only when it belongs to the
     * current shift's cashier; for any other cashier it is shown read-only in a details dialog.
     */
    public void openOrderReceipt(Order order, ProgressMonitor2 selfProgress)
    {
        int tab = -1;
        Receipt re = null;
        
        try {
            TabContainer tc = this.getTabContainer();
            for (int i = 0; i < getTabCount(); i++) {
                TabPanel c = tc.getTabAt(i);
                if ((c instanceof ReceiptPanel))
                    if (((ReceiptPanel) c).getReceipt().getUuid().toString().equalsIgnoreCase(order.getUuid())){
                        tab = i;
                        break;
                    }
            }
            // The order is unlocked on every successful path. After an exception it stays locked.
            if (tab!=-1){
                selectTab(tab);
                order.setLocked(false);
                return;
            }

            re = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReceiptRepository().load(order.getReceiptId(), false);
            // The fiscal service is synchronized after loading, before the cashier check and
            // before the receipt is shown.
            pl.com.galnolix.pcpos7.application.main.AppFlags.getFiscalService().synchronize();
            // The cashiers count as equal when compareTo returns 0.
            if (re.getHeader().getShift().getCashier().compareTo(pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().getCurrentShift().getCashier())==0){
                boolean found = false;

                TabContainer ic = this.getTabContainer();
                for (int i = 0; i < getTabCount(); i++) {
                    TabPanel c = ic.getTabAt(i);
                    if ((c instanceof ReceiptPanel)) {
                        ReceiptPanel rp = (ReceiptPanel) c;
                        if (rp.isFree()){
                            found = true;
                            // Every free panel receives the loaded receipt, and the last free one
                            // stays selected.
                            rp.setReceipt(re);
                            selectTab(i);
                        }
                    }
                }
                if (!found){
                    addTab(new ReceiptPanel(this, re, ReceiptFactory.getDefaultContext(), selfProgress, AppSettings.getUi().getReceiptViewSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService(), dirty, true, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayService()), true);
                }
                order.setLocked(false);
                // The lock is taken through the lock manager only when the loaded receipt carries
                // lock information.
                if (!re.getLockInfo().isEmpty()) {
                    ReceiptFactory.getInstance().getLockManager().lock(re.getLockInfo());
                }
            } else {
                ReceiptFilter filter = new ReceiptFilter();
                filter.setReceiptId(order.getReceiptId());
                JLabel label  = new JLabel(Messages3.getBundle().getString("TMainAppFrame.Szczegoly_rachunku"));
                Font f = AppSettings.getConfig().getFont();
                label.setFont(new Font(f.getName(), Font.BOLD, 18));
                showDialog(new ReceiptDetailsDialog(this, filter, pl.com.galnolix.pcpos7.application.main.IconSet.CANCEL, label), true);
            order.setLocked(false);

            }
        } catch (Exception ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
        }
    }

    /**
     * Creates a new transfer dialog and stores it, so getTransferDialog returns the latest one.
     * Returns the index of the added tab, or -1 when receipt tabs are configured but the transfer
     * option allows no tab.
     */
    int showReceiptDialog(boolean closeAfterSend, ProgressMonitor2 monitor) {
        
        this.statusBar = this.createTransferDialog(monitor);
        
        if (AppSettings.getConfig().getReceiptTabOption() == ReceiptTabOption.YES_ON_RECEIPT_TAB 
         || AppSettings.getConfig().getReceiptTabOption() == ReceiptTabOption.YES_ON_RECEIPT_TAB_DEF) {
            if (pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().getTransferOption() == TransferOption.YES_NO_RECEIPT 
             || pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().getTransferOption() == TransferOption.YES_WITH_RECEIPT) {
                return addTab(this.statusBar, true);
            } else {
                return -1;
            }
        } else {
            return addTab(this.statusBar, true);
        }
    }
    
    public TransferDialog createTransferDialog(ProgressMonitor2 selfProgress)
    {
        return new TransferDialog(this, selfProgress, AppSettings.getUi().getKeyboardLayout(), new ConfirmationPrompt(this, Messages3.getBundle().getString("TMainAppFrame.Potwierdz_przekazanie_rachunkow")));
    }
    
    public TransferDialog getTransferDialog()
    {
        return statusBar;
    }

    /**
     * Throws if called before imageCache is assigned, because it starts out null. A key that is
     * not present gives null.
     */
    public DataAccess<String, BufferedImage> getCachedImage(ImageKey imageSource) {
        return imageCache.get(imageSource);
    }
    
    @Override
    public boolean confirmCashierLogin() throws NotFoundException {
        // The login model is built from every cashier in the repository. The result comes from the
        // model after the modal dialog closes.
        CashierLoginModel ld = new CashierLoginModel(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getCashierRepository().getAll(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getCashierRepository());
        pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().getCurrentShift().getCashier();
        showDialog(LoginDialogs.createLoginDialog(this, ld, new LoginValidator()), true);
        
        return ld.isAccepted();
    }
    
    /**
     * Each check returns false and stops the close before any logout happens. With a cashier, that
     * cashier is logged out directly. With null, logout goes through the fiscal printer task,
     * using the billing flag and command hint.
     */
    public boolean closeShift(pl.com.galnolix.pcpos7.application.main.Cashier cashier, boolean billing, String FiscalCommandHint) {
        try {
            if (!canProceedWithoutReceipt())
                return false;
                
            if (!canEndOperatorShift())
                return false;
            closePendingTask();
            
            if (cashier != null)
                pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().logout(cashier, true);
            else {
                // * WYLOGOWANIE KASJERA Z OBUSLUGA DRUKARKI FISKALNEJ    
                FiscalLogoutTask prt = new FiscalLogoutTask(this, FiscalCommandHint, billing); 
                pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().logoutWithPrint(prt, pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().getLogoutMode());
            }    
        } catch (ShiftException e) {
            // Returns false for every ShiftException. Only an actual failure is logged at SEVERE;
            // a shift that is not open only produces a warning.
            if (e.isShiftNotOpen())
                showWarning(Messages3.getBundle().getString("TMainAppFrame.Zamkniecie_zmiany_kasjera"), Messages3.getBundle().getString("TMainAppFrame.Nie_mozna_zamknac_zmiany_Zmiana_nie_jest_otwarta"));
            
            if (e.isFailure()) {
                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.SEVERE, e.getMessage(), e);
                showError("", Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_wylogowania_kasjera"), e);                
            }
            
            return false;
        }
        

        // The screen is turned off and the optional closing after an update runs only once the
        // logout has succeeded.
        setScreenMode(ScreenMode.Off);
        closeAppAfterUpdate();
        return true;
    }

    /**
     * Closes the application only when an update message exists, the SoftwareUpdate setting
     * CloseAppAfterDownload is true (default false), and no dialog is open. The close is queued on
     * the event thread, so it runs after the current event finishes.
     */
    private void closeAppAfterUpdate(){
        if (lastMessage != null){
            
            if (settings.getBoolean("SoftwareUpdate", "CloseAppAfterDownload", false)){
                if (activeDialog == null){
                    EventQueue.invokeLater(new CloseAppTask(this));

                }
            }
        }
    }

    @Override
    public void setLockState(boolean hard, boolean flat) {
        LockScreen.show(hard, flat);
    }

    @Override
    public void hideLockScreen() {
        LockScreen.hide();
    }
    
    @Override
    public void refreshMainView() {
        // * odswiez zawartosc ekranu glowne
        runCardDayReport();
    }
    
    /**
     * Access rights and open receipts are checked before any dialog is shown.
     */
    public void runPeriodicReport() {
       if (!checkAccess(pl.com.galnolix.pcpos7.application.main.Functions.PERIODIC_FISCAL_REPORT, Messages3.getBundle().getString("TMainAppFrame.Raport_fiskalny_okresowy")))
            return;
                
        if (!canProceedWithoutReceipt())
            return;
        
        // * sprawdzenie czy wybrano 0 font dla parametrow raportu
        if (AppSettings.getConfig().getReportParamsFont().getSize() == 0) {
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_wykonywania_raportu_okresowego"), Messages3.getBundle().getString("TMainAppFrame.Rozmiar_fontu_dla_parametrow_raportu_nie_moze_byc_0"));
            return;
        }
            
        ArrayList pars = new ArrayList();
        
        // The last two numbers place each parameter in the dialog: column 0, rows 0 to 2.
        ReportParameter startDate = new ReportParameter(Messages3.getBundle().getString("TMainAppFrame.Data_poczatkowa"), ParameterKind.DATE, 0, 0);
        startDate.setLabelWidth(50);
        startDate.setHeight(25);
        startDate.setMargins(2, 5, 2, 5);
        pars.add(startDate);
        
        ReportParameter endDate = new ReportParameter(Messages3.getBundle().getString("TMainAppFrame.Data_koncowa"), ParameterKind.DATE, 0, 1);
        endDate.setHeight(25);
        endDate.setLabelWidth(68);
        endDate.setMargins(2, 5, 2, 5);
        pars.add(endDate);
        
        ReportParameter shortReport = new ReportParameter(Messages3.getBundle().getString("TMainAppFrame.Raport_skrocony"), ParameterKind.NO_YES_COMBO, 0, 2);        
        shortReport.setHeight(25);
        shortReport.setMargins(2, 5, 2, 5);
        
        pars.add(shortReport);
        
        ParametersDialog fd = new ParametersDialog(this, pars, Messages3.getBundle().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_sprzedazy"), false, AppSettings.getConfig().getReportParamsFont(),
            pl.com.galnolix.pcpos7.application.main.IconSet.OK, 
            pl.com.galnolix.pcpos7.application.main.IconSet.CANCEL, 
            pl.com.galnolix.pcpos7.application.main.IconSet.CLEAR, 
            pl.com.galnolix.pcpos7.application.main.IconSet.UP, 
            pl.com.galnolix.pcpos7.application.main.IconSet.DOWN, 
            pl.com.galnolix.pcpos7.application.main.IconSet.PAGE_UP, 
            pl.com.galnolix.pcpos7.application.main.IconSet.PAGE_DOWN);
        showDialog(fd, true);
        
        // A null value means the dialog was left without filling in all fields, and that is taken
        // as a cancel.
        if (startDate.getValue() == null || endDate.getValue() == null || shortReport.getValue() == null)
            return;
        
        final FiscalService ds = pl.com.galnolix.pcpos7.application.main.AppFlags.getFiscalService();
        try {
            ReportMode r;
            
            if (shortReport.isYes())
                r = ReportMode.SHORT;
            else
                r = ReportMode.FULL;
            
            ds.printPeriodicReport(startDate.getDate(), endDate.getDate(), r);
        } catch (Exception e) {
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_wykonywania_raportu_okresowego"), e.getMessage(), e);
        }
    }

    
    /**
     * Only runs when no receipt blocks the operation and the cashier shift is open. A closed shift
     * gives a warning naming pay-in or pay-out.
     */
    public void handleCashMovement(final CashOperation operation) {
        if (!canProceedWithoutReceipt())
            return;
        
        try {            
            // * wymagana otwarta zmiana kasjera
            if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().getCurrentShift().isOpen()) {   
                String msg;
                
                if (operation == CashOperation.PAY_IN)
                    msg = Messages3.getBundle().getString("TMainAppFrame.Nie_mozna_wykonac_wplaty");
                else
                    msg = Messages3.getBundle().getString("TMainAppFrame.Nie_mozna_wykonac_wyplaty");
                
                showWarning(msg, Messages3.getBundle().getString("TMainAppFrame.Zmiana_kasjera_nie_jest_otwarta"));

                return;
            }

            // The safe flag given to the document is set only for closing or opening the safe.
            boolean sfe = false;
            if (operation == CashOperation.SAFE_CLOSE || operation == CashOperation.SAFE_OPEN)
                sfe = true;

            CashDocument document = pl.com.galnolix.pcpos7.application.main.Documents.createCashDocument(operation, 
                                                                      pl.com.galnolix.pcpos7.application.main.AppFlags.getCashRegister(), 
                                                                      AppSettings.getConfig().getCashDocumentOptions(), sfe, false);
            
            boolean safe = true;
            
            // Every branch sets safe to true, so the dialog always opens in safe mode whatever the
            // operation is.
            switch (operation) {
                case SAFE_ACCEPTATION: 
                case SAFE_CLOSE:
                case SAFE_INVENTORY:
                case SAFE_PAY_IN:
                case SAFE_PAY_OUT:
                case SAFE_RELEASE:
                    safe = true;
                    break;
                    
                default:
                    safe = true;
            }
            
            showDialog(AppSettings.getUi().createCashDocumentDialog(this, document, safe, true), true);
            
        } catch (Exception e) {
            // The exception is logged at INFO level and then shown to the user. The method does
            // not rethrow it.
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
            showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_edycji_dokumentu_wplaty_wyplaty"), e);
        }
    }

}
