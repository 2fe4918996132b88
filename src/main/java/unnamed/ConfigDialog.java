/*
 * Builds a tabbed settings window whose tabs are ConfigPanel objects held in panels, then saves
 * them together. Each constructor fixes the mode and the title. The local and market constructors
 * build the layout at once, while the standard one leaves it to attach, which builds into the
 * host's content pane. initLayout sizes the window, calls createTabs to fill tabbedPane and
 * panels, and adds save and cancel buttons whose listeners call saveConfig or close the window.
 * saveConfig saves every panel in one transaction on dbSession, rolls back and reports on failure,
 * and closes the window on success.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Settings dialog built from a list of ConfigPanel tabs. It runs in three modes: local
 * (isLocalConfig), market (isMarketConfig) and standard, where the window is hosted through
 * ButtonFactory and attach().
 */
public class ConfigDialog extends BaseDialog2 implements ConfigDialogHost {

    /**
     * Window size when useLargeLayout is false, and the preferred size returned to a host in that
     * case.
     */
    private Dimension smallSize = new Dimension(800, 600);
    /**
     * Window size for the large layout. Its width and height are also the screen size that must be
     * exceeded in both dimensions for useLargeLayout to choose it.
     */
    private Dimension largeSize = new Dimension(1050, 740);
    /**
     * Default title. Every constructor replaces it before initLayout applies it with setTitle.
     */
    String title = MessagesBundle.getInstance().getString("TVELocalConfDialog.Konfiguracja_programu_PC_POS");
    private JButton saveButton;
    private JButton cancelButton;
    private JTabbedPane tabbedPane;
    /**
     * Set by createTabs in local and standard mode only. It stays null in market mode, and
     * saveConfig checks for that before reading custom values.
     */
    private PanelsManager tvePanel;
    /**
     * Connection given to the constructor. saveConfig switches its auto-commit and rolls it back,
     * and the plugin factories in createTabs receive it.
     */
    private ConnectionControl dbSession;
    /**
     * Handed to the hosted buttons and to several panels, and pushed onto the host's screen stack
     * by onShow. Only the standard constructor and attach create one, so it stays null in local
     * and market mode.
     */
    ChangeTracker pendingChanges;
    private boolean readOnly = false;

    private ActivityLogger settings;
    /**
     * Holds every tab's ConfigPanel in the order createTabs adds it. activatePanels and saveConfig
     * both walk this order, so a panel earlier in the list is saved first.
     */
    ArrayList<ConfigPanel> panels = new ArrayList<>();
    /**
     * Set by initLayout from its argument. The panels are built with this reference, while the
     * transaction calls go to dbSession.
     */
    ConnectionControl connection;
    /**
     * isLocalConfig and isMarketConfig choose the tab set in createTabs and turn off the large
     * layout. At most one of them is true, and both false means standard mode.
     */
    boolean isLocalConfig = false;
    boolean isMarketConfig = false;
    boolean hasLogicalCash;
    boolean hasCards;
    boolean hasLeu;
    boolean hasEuro;

    /**
     * Owner frame created by the most recent constructor call and kept in a static field.
     * closeDialog disposes it together with the dialog.
     */
    private static JFrame frame;

    /**
     * Recomputed by initLayout from the os.name property and passed on to PanelsManager.
     */
    boolean isWindows = true;
    private DateFormatter deviceConfig;
    private boolean hasExtraFlag = false;

    /* konstruktor dialogu TVELocalConfDialog */
    public ConfigDialog(ConnectionControl dbSession, ActivityLogger activityLogger,
                        String string, DateFormatter deviceConfig, boolean readOnly,
                        boolean hasLogicalCash, boolean hasCards, boolean hasLeu,
                        boolean hasEuro, boolean hasExtraFlag) {
        // Local mode builds its layout at once into its own content pane. buttonFactory is null,
        // so plain Swing buttons and JOptionPane messages are used, and pendingChanges is never
        // created.
        super(frame = new JFrame());

        this.deviceConfig = deviceConfig;
        this.readOnly = readOnly;
        this.buttonFactory = null;
        // The title is a bundle text followed by the given string and a closing bracket.
        this.title = MessagesBundle.getInstance().getString("TVELocalConfDialog.Test_polaczenia_z_baza_danych") + string + "]";
        isLocalConfig = true;
        this.dbSession = dbSession;

        this.hasLogicalCash = hasLogicalCash;
        this.hasCards = hasCards;
        this.hasLeu = hasLeu;
        this.hasEuro = hasEuro;
        this.hasExtraFlag = hasExtraFlag;

        initLayout(this.getContentPane(), dbSession, activityLogger, deviceConfig);
    }

    /* standardowy */
    public ConfigDialog(ButtonFactory buttonFactory, ConnectionControl connection, ActivityLogger settings, DateFormatter deviceConfig, boolean readOnly,
                        boolean b, boolean cardsEnabled, boolean flagF, boolean flagG, boolean hasExtraFlag) {
        // No layout is built here. attach must be called with the host window before the dialog
        // has any content, and attach replaces the ChangeTracker created below.
        super(frame = new JFrame());
        this.readOnly = readOnly;
        pendingChanges = new ChangeTracker();
        this.buttonFactory = buttonFactory;
        isLocalConfig = false;
        this.settings = settings;
        this.deviceConfig = deviceConfig;
        title = MessagesBundle.getInstance().getString("TVELocalConfDialog.Lokalne_parametry_programu");
        this.dbSession = connection;

        this.hasLogicalCash = b;
        this.hasCards = cardsEnabled;
        this.hasLeu = flagF;
        this.hasEuro = flagG;
        this.hasExtraFlag = hasExtraFlag;

    }

    /* edycja konfigu market */
    public ConfigDialog(ConnectionControl connection, ActivityLogger settings) {
        super(frame = new JFrame());

        // Market mode takes deviceConfig from Clock.now() instead of an argument and sets all four
        // currency and card flags to true.
        this.deviceConfig = Clock.now();
        this.readOnly = false;
        this.buttonFactory = null;
        this.title = MessagesBundle.getInstance().getString("TVELocalConfDialog.Konfiguracja_programu_PC_Market");
        isLocalConfig = false;
        isMarketConfig = true;
        this.dbSession = connection;


        this.hasLogicalCash = true;
        this.hasCards = true;
        this.hasLeu = true;
        this.hasEuro = true;
        this.hasExtraFlag = false;
        // With isMarketConfig set, createTabs adds only the fiscal printer and card service tabs.
        this.initLayout(this.getContentPane(), connection, settings, deviceConfig);
    }

    /**
     * Called once per window: from the local and market constructors, or from attach in standard
     * mode. createTabs must run before mainPanel is assembled, because it is what creates
     * tabbedPane.
     */
    private void initLayout(Container contentPanel, ConnectionControl connection, ActivityLogger settings, DateFormatter deviceConfig) {

        /*
         * ustawianie layoutu zamiast konstruktora
         */
        if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            // Any os.name that begins with "windows" in any letter case counts, for example
            // "Windows 10"; every other system is treated as non-Windows.
            isWindows = true;
        } else {
            isWindows = false;
        }

        // Stored here rather than in the constructors, so attach's arguments are the ones the
        // panels receive in standard mode.
        this.connection = connection;
        this.settings = settings;
        this.setTitle(title);

        // Title and size are applied to this dialog window even in hosted mode, where the content
        // itself goes into the host's pane.
        if (useLargeLayout()) {
            this.setSize(largeSize);
        } else {
            this.setSize(smallSize);
        }

        this.positionWindow();

        // tworz zakladki
        createTabs();

        // przyciski do zamykania okna
        JPanel buttonsPanel = new JPanel(new FlowLayout());
        // Without a host factory the buttons are plain JButtons, and Cancel disposes the window
        // through closeDialog. With a factory they are ActionButtons, and Cancel goes through
        // close(true), which closes the host callback and pops the screen stack.
        if (buttonFactory == null) {
            saveButton = new JButton(MessagesBundle.getInstance().getString("TVELocalConfDialog.Zapisz_zmiany"));
            cancelButton = new JButton(MessagesBundle.getInstance().getString("TVELocalConfDialog.Anuluj"));
            cancelButton.addActionListener(new CloseListener(this));
            saveButton.addActionListener(new SaveListener(this));
            buttonsPanel.add(saveButton);
            buttonsPanel.add(cancelButton);
        } else {
            // Both hosted buttons get pendingChanges in setIcons, so attach must have created it
            // before this point.
            ActionButton saveButton = buttonFactory.createButton(pl.com.galnolix.pcpos7.application.main.ButtonIcons.SAVE, ButtonAlignment.ICON_ON_LEFT);
            saveButton.setIcons(pl.com.galnolix.pcpos7.application.main.IconSet.SAVE.getIcon(), pendingChanges, pl.com.galnolix.pcpos7.application.main.IconSet.SAVE.getFocusIcon());
            saveButton.setText(MessagesBundle.getInstance().getString("TVELocalConfDialog.Zapisz"));
            saveButton.addActionListener(new SaveButtonListener(this));
            ActionButton cancelButton = buttonFactory.createButton(pl.com.galnolix.pcpos7.application.main.ButtonIcons.CANCEL, ButtonAlignment.ICON_ON_LEFT);
            cancelButton.setIcons(pl.com.galnolix.pcpos7.application.main.IconSet.CANCEL.getIcon(), pendingChanges, pl.com.galnolix.pcpos7.application.main.IconSet.CANCEL.getFocusIcon());
            cancelButton.setText(MessagesBundle.getInstance().getString("TVELocalConfDialog.Anuluj"));
            cancelButton.addActionListener(new CancelButtonListener(this));

            // The ActionButtons are stored in the JButton fields, so ActionButton is a JButton
            // subtype.
            this.saveButton = saveButton;
            this.cancelButton = cancelButton;
            buttonsPanel.add(this.saveButton);
            buttonsPanel.add(this.cancelButton);
        }

        // The tabs fill the centre of the panel, and the button row sits below them.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        if (buttonFactory != null) {
            // The hosted view gets a fixed preferred size, independent of the sizes chosen by
            // getPreferredSize.
            mainPanel.setPreferredSize(new Dimension(800, 570));
        }
        // The panel goes into whichever container was passed in: this dialog's content pane, or
        // the host window's pane when called from attach.
        contentPanel.add(mainPanel);
    }

    /**
     * Creates tabbedPane and fills it and panels, adding each panel to the list as its tab is
     * added. Market and local mode return early after their few tabs, so only the standard path
     * sets the tab font and links the misc parameters panel to tvePanel.
     */
    private void createTabs() {
        if (useLargeLayout()) {
            // The large layout puts the tabs down the left side; otherwise they run along the top.
            tabbedPane = new JTabbedPane(JTabbedPane.LEFT);
        } else {
            tabbedPane = new JTabbedPane();
        }

        // Market mode has only the fiscal printer and card service tabs and no PanelsManager, so
        // tvePanel stays null.
        if (isMarketConfig) {
            FiscalPrinterPanel fiscalPrinterPanel = new FiscalPrinterPanel(this, this, connection, settings);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPrinterPanel.getComponent());
            panels.add(fiscalPrinterPanel);

            // serwis zakupow kartami platniczymi
            CardServicePanel cardServicePanel = new CardServicePanel(this, this, connection);
            panels.add(cardServicePanel);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Serwis_kart_platniczych"), cardServicePanel.getComponent());
            activatePanels();
            return;
        }

        // Local mode gets the PanelsManager tabs plus the fiscal printer tab.
        if (this.isLocalConfig) {
            // dialogCallback is still null here, because attach is not part of the local
            // construction path.
            tvePanel = new PanelsManager(ConfigMode.OnePcm72, buttonFactory, pendingChanges, settings, deviceConfig, tabbedPane, isWindows, dialogCallback, isLocalConfig, hasExtraFlag);
            tvePanel.addPanels(readOnly, connection, this, panels);

            FiscalPrinterPanel fiscalPrinterPanel = new FiscalPrinterPanel(this, this, connection, settings);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPrinterPanel.getComponent());
            panels.add(fiscalPrinterPanel);

            activatePanels();
            return;
        }

        // Standard mode: PanelsManager receives the dialogCallback that attach set just before
        // calling initLayout, and the device and service tabs follow it.
        tvePanel = new PanelsManager(ConfigMode.OnePcm72, buttonFactory, pendingChanges, settings, deviceConfig, tabbedPane, isWindows, dialogCallback, isLocalConfig, hasExtraFlag);
        tvePanel.addPanels(readOnly, connection, this, panels);

        // drukarka fiskalna
        FiscalPrinterPanel fiscalPrinterPanel = new FiscalPrinterPanel(this, this, connection, settings);
        tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Drukarka_fiskalna"), fiscalPrinterPanel.getComponent());
        panels.add(fiscalPrinterPanel);

        // drukarki dokumentow
        ReceiptPrintersPanel receiptPanel = new ReceiptPrintersPanel(this, this, connection);
        panels.add(receiptPanel);
        {
            // Long panels are wrapped in a scroll pane whose vertical unit increment is 25 pixels,
            // so each scroll step moves the view by that amount.
            JScrollPane scrollPane2 = new JScrollPane(receiptPanel.getComponent());
            scrollPane2.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Drukarki_dokumentow"), scrollPane2);
        }

        // czytniki kodow kreskowych
        BarcodeReaderPanel barcodeReaderPanel = new BarcodeReaderPanel(this, connection);
        panels.add(barcodeReaderPanel);
        tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Czytnik_kodw"), barcodeReaderPanel.getComponent());

        // czytniki kart magnetycznych
        MagneticCardPanel magneticCardPanel = new MagneticCardPanel(this, this, connection);
        panels.add(magneticCardPanel);
        {
            JScrollPane scrollPane = new JScrollPane(magneticCardPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Czytnik_kart_magnetycznych"), scrollPane);
        }

        // Wyswietlacz klienta
        CustomerDisplayPanel customerDisplayPanel = new CustomerDisplayPanel(this, connection);
        panels.add(customerDisplayPanel);
        {
            JScrollPane scrollPane = new JScrollPane(customerDisplayPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Wyswietlacz_klienta"), scrollPane);
        }

        // Wagi
        ScalesPanel scalesPanel = new ScalesPanel(this, connection);
        panels.add(scalesPanel);
        {
            JScrollPane scrollPane = new JScrollPane(scalesPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Wagi"), scrollPane);
        }

        // Szuflada
        CashDrawerPanel cashDrawerPanel = new CashDrawerPanel(this, connection);
        panels.add(cashDrawerPanel);
        {
            JScrollPane scrollPane = new JScrollPane(cashDrawerPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Szuflada"), scrollPane);
        }

        // The cameras panel is added directly, without a scroll pane.
        CamerasPanel camerasPanel = new CamerasPanel(this, connection);
        panels.add(camerasPanel);
        tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Kamery"), camerasPanel.getComponent());

        // Inwentaryzacja
        InventoryPanel inventoryPanel = new InventoryPanel(this, this, connection, settings);
        panels.add(inventoryPanel);
        {
            JScrollPane scrollPane = new JScrollPane(inventoryPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Inwentaryzacja"), scrollPane);
        }

        // Obsluga plugina oplatomatu
        PaymentPlugin[] payPlugins = new PaymentPlugin[]{
                PaymentPluginFactoryA.create(),
                PaymentPluginFactoryB.create(dbSession),
                PaymentPluginFactoryC.create(dbSession),
        };
        // The final PluginPanel argument is true for this tab and for the fleet card and pre-paid
        // tabs, and false for the bill, coupon and gift card tabs. The two strings are passed on
        // as given.
        PluginPanel pluginPanel = new PluginPanel(connection, buttonFactory, pendingChanges, payPlugins,
                "Application", "VPayment", true);
        panels.add(pluginPanel);
        {
            JScrollPane scrollPane = new JScrollPane(pluginPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Oplatomat"), scrollPane);
        }

        // System hotelowy
        HotelSystemPanel hotelSystemPanel = new HotelSystemPanel(this, connection);
        panels.add(hotelSystemPanel);
        {
            JScrollPane scrollPane = new JScrollPane(hotelSystemPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.System_hotelowy"), scrollPane);
        }

        // Needs both admin mode and the inventory counters flag.
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAdminMode() && pl.com.galnolix.pcpos7.application.main.AppFlags.isInventoryCountersEnabled()) {
            // inwentarzyzatory
            InventoryCountersPanel inventoryCountersPanel = new InventoryCountersPanel(connection, buttonFactory, pendingChanges);
            panels.add(inventoryCountersPanel);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Inwentaryzatory"), inventoryCountersPanel.getComponent());
        }

        // Shown in admin mode or on a PosAdmin POS type; the label scales tab below uses the same
        // condition.
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAdminMode() ||
                pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PosAdmin) {

            // sprawdzarki cen
            ItemPriceSource source1 = new ItemPriceSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getPriceCheckers());

            // The local variable name pl shadows the pl.com.galnolix package prefix for the rest of
            // this block. Fully qualified names after this line within the block would fail to
            // compile.
            PriceCheckerPanel pl = new PriceCheckerPanel(source1, buttonFactory, pendingChanges, null, null);
            panels.add(pl);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Sprawdzarki_cen"), pl.getComponent());
        }

        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAdminMode() ||
                pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PosAdmin) {

            // wagi metkujace
            AppConfig labelScalesConfig = DeviceFactory2.getConfig(pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig(), "LabelScales");
            // The label scales config is passed both as the panel's config and to createDefaults,
            // whereas the price checker panel above gets null for both.
            ItemPriceSource source2 = new ItemPriceSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getLabelScales().getDevices());

            PriceCheckerPanel pl2 = new PriceCheckerPanel(source2, buttonFactory, pendingChanges, labelScalesConfig,
                    PriceCheckerPanel.createDefaults(labelScalesConfig));

            panels.add(pl2);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Wagi_metkujace"), pl2.getComponent());
        }

        // systemy lolajlnosciowe
        LoyaltyPanel loyaltyPanel = new LoyaltyPanel(this, connection, buttonFactory, pendingChanges, settings, this);
        panels.add(loyaltyPanel);
        {
            JScrollPane scrollPane = new JScrollPane(loyaltyPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Systemy_lolajlnosciowe"), scrollPane);
        }

        // Only on the petrol POS type: adds the fuel station tab and a fleet card plugin tab with
        // two plugins.
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7Petrol) {
            // stacje paliw
            PetrolConfigPanel gasStationsPanel = new PetrolConfigPanel(this, connection);
            panels.add(gasStationsPanel);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Stacje_paliw"), gasStationsPanel.getComponent());
            // Obsluga plugina do kart flotowych
            PaymentPlugin[] payPlugins2 = new PaymentPlugin[]{
                    FleetCardProviderA.create(dbSession),
                    PepFactory.createDeviceDefinition(dbSession)};

            PluginPanel pluginPanel2 = new PluginPanel(connection, buttonFactory, pendingChanges, payPlugins2,
                    "Application", "FleetService", true);
            panels.add(pluginPanel2);
            {
                JScrollPane scrollPane = new JScrollPane(pluginPanel2.getComponent());
                scrollPane.getVerticalScrollBar().setUnitIncrement(25);
                tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Serwis_kart_flotowych"), scrollPane);
            }
        }

        // serwis zakupow kartami platniczymi
        CardServicePanel cardServicePanel = new CardServicePanel(this, this, connection);
        panels.add(cardServicePanel);
        tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Serwis_kart_platniczych"), cardServicePanel.getComponent());

        // Pre-Paid Provider
        PaymentPlugin[] prepaidPlugins = new PaymentPlugin[]{
                PrepaidProvider.firstPlugin(dbSession),
                PrepaidProvider.secondPlugin(dbSession),
                PrepaidProvider.thirdPlugin(dbSession),
                PrepaidProvider.fourthPlugin(dbSession),
                PrepaidProvider.fifthPlugin(dbSession),
                PrepaidProvider.sixthPlugin(dbSession),
                PrepaidProvider.seventhPlugin(dbSession),
                PrepaidProvider.eighthPlugin(dbSession)
        };

        // The eight pre-paid plugins are all built from dbSession.
        PluginPanel prepaidPanel = new PluginPanel(connection, buttonFactory, pendingChanges, prepaidPlugins,
                "Application", "PrepaidService", true);
        panels.add(prepaidPanel);
        {
            JScrollPane scrollPane = new JScrollPane(prepaidPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Serwis_pre_paid"), scrollPane);
        }

        // Bill Provider
        PaymentPlugin[] billPlugins = new PaymentPlugin[]{
                BillProvider.firstPlugin(dbSession),
                BillProvider.secondPlugin(dbSession),
                BillProvider.thirdPlugin(dbSession),
                BillProvider.fourthPlugin(dbSession),
                BillProvider.fifthPlugin(dbSession),
                BillProvider.sixthPlugin(dbSession),
                BillProvider.seventhPlugin(dbSession)
        };

        // Seven bill plugins, built from dbSession, with the final flag set to false.
        PluginPanel billPanel = new PluginPanel(connection, buttonFactory, pendingChanges, billPlugins,
                "Application", "BillService", false);
        panels.add(billPanel);
        {
            JScrollPane scrollPane = new JScrollPane(billPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Serwis_rachunkow"), scrollPane);
        }

        // Coupon Provider
        PaymentPlugin[] couponPlugins = new PaymentPlugin[]{
                CouponProviderA.create(),
                CouponProviderB.create(),
                CouponProviderC.create(),
                CouponProviderD.create(AppContext.getInstance().getSession(), dbSession),
                CouponProviderE.create(AppContext.getInstance().getSession(), dbSession),
                CouponProviderF.create(dbSession),
                CouponProviderG.create(dbSession),
                CouponProviderH.create(dbSession),
                CouponProviderI.create(dbSession)
        };

        // Nine coupon plugins. Two of them also take the application session from AppContext.
        PluginPanel couponPanel = new PluginPanel(connection, buttonFactory, pendingChanges, couponPlugins,
                "Application", "CouponsPayment", false);
        panels.add(couponPanel);
        {
            JScrollPane scrollPane = new JScrollPane(couponPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Bony_akceptacja"), scrollPane);
        }

        // Gift Cards
        PaymentPlugin[] giftCardsPlugins = new PaymentPlugin[]{
                GiftCardProviderA.create(),
                GiftCardProviderB.create(dbSession),
                GiftCardProviderC.create(dbSession)
        };

        // Three gift card plugins, two of them built from dbSession.
        PluginPanel giftCardsPanel = new PluginPanel(connection, buttonFactory, pendingChanges, giftCardsPlugins,
                "Application",
                "GiftCards", false);
        panels.add(giftCardsPanel);
        {
            JScrollPane scrollPane = new JScrollPane(giftCardsPanel.getComponent());
            scrollPane.getVerticalScrollBar().setUnitIncrement(25);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Karty_podarunkowe"), scrollPane);
        }

        // Needs the Fiskaltrust flag and one of five POS types. The courier tab below checks the
        // same five types with its own flag.
        if ((pl.com.galnolix.pcpos7.application.main.AppFlags.isFiskaltrustEnabled())
                && ((pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.MiniMarket)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7Gastronom)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7GastronomNet)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7Petrol))) {

            // Unlike the other tabs, this one has a literal title rather than a bundle text.
            FiskaltrustPanel fiskaltrustPanel = new FiskaltrustPanel(this, connection);
            panels.add(fiskaltrustPanel);
            tabbedPane.addTab("Fiskaltrust.de", fiskaltrustPanel.getComponent());
        }

        if ((pl.com.galnolix.pcpos7.application.main.AppFlags.isCourierEnabled())
                && ((pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.MiniMarket)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7Gastronom)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7GastronomNet)
                || (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7Petrol))) {

            // przesylki kurierskie
            CourierPanel courierPanel = new CourierPanel(this, connection);
            panels.add(courierPanel);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Przesylki_kurierskie"), courierPanel.getComponent());
        }

        // Controlled by AppSettings rather than AppFlags.
        if (AppSettings.getInstance().isTrafficLightEnabled()) {
            // sygnalizacja swietlna
            TrafficLightPanel trafficLightPanel = new TrafficLightPanel(this, connection);
            panels.add(trafficLightPanel);
            tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Sygnalizacja_swietlna"), trafficLightPanel.getComponent());
        }

        // Inne parametry
        lastPanel = new MiscParamsPanel(this, this, connection);
        panels.add(lastPanel);
        JScrollPane scrollPane3 = new JScrollPane(lastPanel.getComponent());
        scrollPane3.getVerticalScrollBar().setUnitIncrement(25);
        tabbedPane.addTab(MessagesBundle.getInstance().getString("TVELocalConfDialog.Inne_parametry"), scrollPane3);

        // Shrinks the tab font as tabs accumulate: 28 or more tabs give 10 point, 26 or 27 give
        // 11, and up to 25 give 12. The count covers every tab now on tabbedPane, including any
        // that PanelsManager added.
        if (tabbedPane.getTabCount() > 27) {
            tabbedPane.setFont(new Font(tabbedPane.getFont().getName(),
                    Font.PLAIN, 10));
        } else if (tabbedPane.getTabCount() > 25) {
            tabbedPane.setFont(new Font(tabbedPane.getFont().getName(),
                    Font.PLAIN, 11));
        } else {
            tabbedPane.setFont(new Font(tabbedPane.getFont().getName(),
                    Font.PLAIN, 12));
        }
        // Only the standard path reaches this line, and there tvePanel has been set.
        tvePanel.setMiscParamsPanel(lastPanel);
        // activate runs on the panels only after every tab has been built.
        activatePanels();
    }

    private MiscParamsPanel lastPanel;

    @Override
    protected void onCancel() {
        // Handled like the plain Cancel button: the window is disposed and nothing is saved.
        closeDialog();
    }

    /**
     * Hides the dialog and disposes both it and the static owner frame. The host screen stack is
     * not touched.
     */
    final void closeDialog() {
        this.setVisible(false);
        frame.dispose();
        this.dispose();
    }

    /**
     * Calls save() on every panel in list order, then writes the custom types, then closes. A
     * panel throwing stops the remaining panels from saving, and the earlier panels' writes are
     * dropped.
     */
    final void saveConfig() {
        // Both exception branches roll back and return, which leaves the dialog open without
        // touching the custom types.
        try {
            // Zapis konfiguracji

            if (dbSession != null) {
                // Auto-commit is switched off around the panel saves. Switching it on again
                // commits them; on an exception they are rolled back.
                dbSession.setAutoCommit(false);
            }

            for (int i = 0; i < panels.size(); i++) {
                ConfigPanel configPanel = panels.get(i);
                configPanel.save();
            }

            if (dbSession != null) {
                dbSession.setAutoCommit(true);
            }

        } catch (SaveAbortedException ex) {
            // This branch comes before the general Exception branch. Without a host factory the
            // save is rolled back and no message is shown.
            rollbackSave();
            if (buttonFactory != null) {
                buttonFactory.showWarning("Przerwano zapis konfiguracji", ex.getMessage());
            }
            return;
        } catch (Exception ex) {
            // Any other exception is printed and reported with its message: through JOptionPane
            // without a host factory, or through showError with one.
            ex.printStackTrace();
            rollbackSave();
            if (buttonFactory == null) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getInstance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji") + MessagesBundle.getInstance().getString("TVELocalConfDialog.Komunikat_bledu") + ex.getMessage());
            } else {
                buttonFactory.showError(MessagesBundle.getInstance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji2"), MessagesBundle.getInstance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji_3") + MessagesBundle.getInstance().getString("TVELocalConfDialog.Komunikat_bledu2") + ex.getMessage());
            }
            return;
        }
        // Market mode has no tvePanel, so it gets an empty array and skips the custom types.
        String[] customValues = (tvePanel != null) ? tvePanel.getCustomValues() : new String[0];
        // zapis typow niestandardowych tylko przy komplecie 8 wartosci
        if (customValues.length == 8) {
            try {
                // This write runs after auto-commit was switched on again, so a failure here is
                // only reported. The panel settings stay stored and the window still closes.
                pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PosPremiumDbController.saveCustomTypes(customValues);
            } catch (Throwable ex) {
                ex.printStackTrace();
                if (buttonFactory == null) {
                    JOptionPane.showMessageDialog(this, MessagesBundle.getInstance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji") + MessagesBundle.getInstance().getString("TVELocalConfDialog.Komunikat_bledu") + ex.getMessage());
                } else {
                    buttonFactory.showError(MessagesBundle.getInstance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji2"), MessagesBundle.getInstance().getString("TVELocalConfDialog.Blad_zapisu_konfiguracji_3") + MessagesBundle.getInstance().getString("TVELocalConfDialog.Komunikat_bledu2") + ex.getMessage());
                }
            }
        }
        // Closing follows the mode. closeDialog disposes the Swing window, while close(true)
        // closes the host window and pops its screen.
        if (buttonFactory == null) {
            closeDialog();
        } else {
            try {
                // In hosted mode the window is closed through close, and a ValidationException
                // from it is only printed.
                close(true);
            } catch (ValidationException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Drops the panel writes of a save that stopped partway, with auto-commit switched on again.
     */
    private void rollbackSave() {
        // Does nothing when dbSession is null. An IOException from rollback is printed and not
        // rethrown, so saveConfig still reports the original error afterwards.
        if (dbSession != null) {
            try {
                dbSession.rollback();
            } catch (java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void activatePanels() {
        // Called once at the end of every createTabs path, walking the panels in list order.
        for (int i = 0; i < panels.size(); i++) {
            ConfigPanel configPanel = panels.get(i);
            configPanel.activate();
        }
    }

    private String bytesToHex(byte[] passwordPattern) {
        String out = "";
        for (int i = 0; i < passwordPattern.length; i++) {
            out += String.format("%02X", passwordPattern[i]);
            out += " ";
        }
        return out;
    }

    private byte[] hexToBytes(String passwordText) {
        String[] tokens = passwordText.split(" ");
        byte[] out = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            try {
                out[i] = (byte) Integer.parseInt(tokens[i].trim(), 16);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    /**
     * Null in local and market mode. It decides between plain and hosted buttons, the style of
     * error messages, and the close path. onShow and onHide dereference it, so they need a
     * non-null factory.
     */
    final ButtonFactory buttonFactory;
    /**
     * Host window given to attach. close closes it and then clears it.
     */
    DialogWindow dialogCallback = null;

    @Override
    public void close(boolean cancelled) throws ValidationException {
        // The callback is cleared after closing, so a repeated close call skips it and only pops
        // the screen stack again.
        if (dialogCallback != null) {
            dialogCallback.close();
        }
        dialogCallback = null;
        onHide();
    }

    @Override
    public void onHide() {
        // Pairs with the push in onShow, which is skipped when pendingChanges is null.
        buttonFactory.screens().pop();
    }

    @Override
    public void attach(DialogWindow callback) {
        // Both fields are set before initLayout, because createTabs and the hosted button setup
        // read them. The content is built into the host's pane, not into this dialog's own.
        pendingChanges = new ChangeTracker();
        dialogCallback = callback;
        initLayout(callback.getContentPane(), dbSession, settings, deviceConfig);
    }

    @Override
    public Component getComponent() {
        return null;
    }

    @Override
    public Point getLocation() {
        return null;
    }

    @Override
    public boolean isPackable() {
        return false;
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public Dimension getPreferredSize() {
        // Uses the same rule as initLayout: for example 1050x740 on a 1280x800 screen, and 800x600
        // on a 1024x768 screen.
        if (useLargeLayout()) {
            return largeSize;
        } else {
            return smallSize;
        }
    }

    @Override
    public void onActiveChanged(boolean busy) {
    }

    @Override
    public void onShow() {
        // Skipped when there is no ChangeTracker, which is always the case in local and market
        // mode.
        if (pendingChanges != null) {
            buttonFactory.screens().push(pendingChanges);
        }
    }

    @Override
    public boolean isCancellable() {
        return false;
    }

    @Override
    public Component getFocusComponent() {
        return null;
    }

    private boolean useLargeLayout() {
        // Always false in market and local mode.
        if (isMarketConfig || isLocalConfig) {
            return false;
        }

        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        int screenWidth = gd.getDisplayMode().getWidth();
        int screenHeight = gd.getDisplayMode().getHeight();

        // Both screen dimensions must be strictly larger than largeSize: 1280x800 gives true,
        // while 1024x768 or exactly 1050x740 gives false.
        if (screenWidth > largeSize.width && screenHeight > largeSize.height) {
            return true;
        } else {
            return false;
        }
    }

}
