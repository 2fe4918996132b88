/*
 * Builds and runs the main POS window. The constructor prepares two information panels from splash
 * and gradient images, restores the window bounds and sets up listeners and image caches. After
 * login, setupForUser and buildMenuBar set the title, the menu bar and an optional fuel dispenser
 * view from user roles and configuration flags. Most other methods create one view, dialog or
 * report through a factory and hand it to showWindow or showPanel, usually after a permission
 * check in runOperationWithoutTitle and the open-receipt guard canProceedWithoutReceipt. Receipt
 * methods build models from the current settings, place them in tabs and start one daemon
 * background worker, which closePendingTask later stops. The controller, host adapter and event
 * handler are static and lazily created, and canEndOperatorShift reads the static controller
 * directly, so getController must have run before it when tabs are enabled.
 */
package unnamed;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.DataFormatException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.cardpayment.TCardPaymentFactory;
import pl.com.galnolix.keyboard.KeyHandler;
import pl.com.galnolix.pcpos7.application.main.AccessRight;
import pl.com.galnolix.pcpos7.application.main.AppEventHandler;
import pl.com.galnolix.pcpos7.application.main.AppException;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.CashierFilter;
import pl.com.galnolix.pcpos7.application.main.DataProviders;
import pl.com.galnolix.pcpos7.application.main.DataSources;
import pl.com.galnolix.pcpos7.application.main.DocumentPermissions;
import pl.com.galnolix.pcpos7.application.main.IconSet;
import pl.com.galnolix.pcpos7.application.main.LoginDialogCause;
import pl.com.galnolix.pcpos7.application.main.MainController;
import pl.com.galnolix.pcpos7.application.main.Operations;
import pl.com.galnolix.pcpos7.application.main.OrderSourceFactory;
import pl.com.galnolix.pcpos7.application.main.Permission;
import pl.com.galnolix.pcpos7.application.main.PermissionGroup;
import pl.com.galnolix.pcpos7.application.main.Permissions;
import pl.com.galnolix.pcpos7.application.main.PetrolOperations;
import pl.com.galnolix.pcpos7.application.main.PosConfig;
import pl.com.galnolix.pcpos7.application.main.PosType;
import pl.com.galnolix.pcpos7.application.main.StartMode;
import pl.com.galnolix.pcpos7.application.main.UserRole;
import pl.com.galnolix.pcpos7.application.main.ViewPermissions;
import pl.com.galnolix.pcpos7.application.main.WorkstationRole;
import pl.com.galnolix.pos72db.DbFilters;

/**
 * Główna ramka okna aplikacji POS.
 * <p>
 * Main application window. It builds the menu bar, the window title and the extra panels for the
 * logged-in session, and it listens for petrol service events.
 */
public class MainAppFrame extends BaseFrame implements pl.com.galnolix.pcpos7.application.main.MainWindow, PetrolServiceListener {

	/**
	 * The content pane from construction on. It is built with the image from loadSplashImage and
	 * registered with the display manager. secondaryPanel instead uses getSplashImage and is
	 * attached later, by setupForUser or buildMenuBar, as the host's information panel.
	 */
	InfoPanel primaryPanel;
	// Panel informacji dodatkowych
	InfoPanel secondaryPanel;
	/**
	 * Configuration access passed in by the caller. It supplies the user resource folder for both
	 * splash loaders, the close-after-download update flag and the light signal device type, and
	 * forceReloadInventories writes the UpdateAllProduct flag back through it.
	 */
	private ConnectionControl connectionControl;
	/**
	 * Passed unchanged to every receipt dialog and receipt panel built here and to the main panel
	 * factory. In buildMenuBar a true value adds the maintenance submenu together with its
	 * state-repair and last-import-time items, even in server modes where that submenu would
	 * otherwise be absent.
	 */
	boolean dirty = false;
	/**
	 * Holds the transfer dialog last built by showReceiptDialog, whether or not that dialog was
	 * added as a tab. It stays null until the first call, and getTransferDialog returns it as it
	 * stands.
	 */
	private TransferDialog statusBar = null;
	// Panel dystrybutorów paliwa
	private PetrolPanelHandle cashierLock = null;
	/**
	 * Image caches keyed by kind and filled once in the constructor. CardPanels is always
	 * registered; GastroRooms only in the two gastronomy configurations, so getCachedImage returns
	 * null for GastroRooms in every other configuration.
	 */
	private HashMap<ImageCacheKind, DataAccess<String, BufferedImage>> imageCache = null;
	/**
	 * Read once when the frame is created, like configuration and settings2 below.
	 * needsReceiptPrompt works from these snapshots, so settings changed after construction are
	 * not seen by this instance.
	 */
	ReceiptOption menuModel = AppSettings.getParameters().getMenuModel();
	ReceiptOption configuration = AppSettings.getParameters().getConfiguration();
	private ReceiptOption settings2 = pl.com.galnolix.pcpos7.application.main.AppFlags.getSettingsData();
	/**
	 * Light signal device. It is null until initLightSignaling picks one and again after
	 * clearLightSignaling. Every state change and query below checks it for null first, so
	 * signalling is skipped without error when no device is configured.
	 */
	private LightSignalDevice dialogHolder = null;
	/**
	 * Tab index compared by canNavigate with the current page and the tab count; it starts at -1.
	 */
	int selectedIndex = -1;
	volatile boolean running = false;
	/**
	 * Inactivity timer built lazily by getController. It stays null when the applicable timeout
	 * setting is zero or negative, and also for the parameter-configuration POS type.
	 */
	private InactivityTimer currentPanel = null;
	/**
	 * Written by setBusy and read by isBusy, both synchronized on the frame, so a write on one
	 * thread is seen by a read on another.
	 */
	private boolean busy2 = false;
	/**
	 * The single background worker. startBackgroundWorker creates it only while it is null, and
	 * closePendingTask closes it and sets it back to null, so the next receipt after a logout or
	 * lock starts a fresh worker.
	 */
	private BackgroundWorker backgroundWorker = null;
	/**
	 * Shared by printXmlFromTemplate and printTextFromTemplate and created by whichever of them
	 * runs first, so the dialog title and start folder come from that first call and are not set
	 * again.
	 */
	private JFileChooser fileChooser = null;
	/**
	 * Read by printCollectedCardReceipts after the print thread has been waited for; a non-null
	 * value is shown to the user as a print error with the exception attached.
	 */
	ECardPaymentPrinterException cardPaymentError = null;
	/**
	 * Static, so one controller serves every frame in the process. getController creates it on
	 * first call, and canEndOperatorShift dereferences it without going through getController.
	 */
	protected static pl.com.galnolix.pcpos7.application.main.MainController mainController = null;
	/**
	 * Created lazily by getHostAdapter and bound to the frame that first asked for it; later
	 * frames receive that same instance.
	 */
	private static HostAdapter hostAdapter = null;
	/**
	 * Created lazily by getEventHandler and, like hostAdapter, kept for the whole process once the
	 * first frame has requested it.
	 */
	private static pl.com.galnolix.pcpos7.application.main.AppEventHandler cashierModel = null;
	/**
	 * Returned by isClosing for the base controller.
	 */
	boolean closing = false;
	/**
	 * Folder prefix of the bundled resources. getIcon, getSplashImage and the two image loaders
	 * spell out the same literal path themselves, so moving the resources means changing each of
	 * those places.
	 */
	private final String resourcePath = "/pl/com/galnolix/pcpos7/application/resources/";
	/**
	 * Sound player given to the constructor. onPetrolEvent plays tank start and end sounds through
	 * it, and getCardEditorHolder returns it.
	 */
	private SoundPlayer soundPlayer = null;
	/**
	 * Static title taken from the TitleSource when a frame is built and returned by
	 * getCurrentTitle; a later frame overwrites it.
	 */
	private static String currentTitle = "";
	/**
	 * Static copy of the constructor's forceClose argument, shared by every instance and
	 * overwritten by each new one.
	 */
	static boolean forceClose = false;
	/**
	 * Written by setBusy2 and read by isBusy2 under the frame's monitor; createReceiptWithText
	 * sets it to true before building its receipt.
	 */
	private boolean busy = false;
	/**
	 * Static message from the last downloaded update. closeAppAfterUpdate acts only after
	 * onUpdateDownloaded has set it to a non-null value.
	 */
	static String lastMessage = null;
	/**
	 * Created in the constructor and returned by getKeyHandler.
	 */
	private KeyHandler keyHandler = null;

	/**
	 * Stores the collaborators, builds both information panels, installs the first as content
	 * pane, applies decoration and bounds, installs the window listener and key handler, and
	 * prepares the image caches. The two static fields written here are overwritten by every new
	 * frame.
	 */
	protected MainAppFrame(ConnectionControl connectionControl, ActivityLogger logger,
			 pl.com.galnolix.keyboard.Keyboard keyboard, SoundPlayer soundPlayer, TitleSource titleSource, 
			boolean forceClose) {
		super(logger, keyboard);
		this.connectionControl = connectionControl;
		this.soundPlayer = soundPlayer;
		// The title is read once, at construction, into a static field.
		MainAppFrame.currentTitle = titleSource.getTitle();
		MainAppFrame.forceClose = forceClose;
		// Both panels get the same gradient. The primary panel uses splash.jpg or splash.bmp from
		// the user folder and the secondary panel confsplash.jpg or confsplash.bmp; each falls
		// back to the bundled wallpaper for the POS type.
		primaryPanel = new InfoPanel(this, loadSplashImage(), loadGradientImage());
		secondaryPanel = new InfoPanel(this, getSplashImage(), loadGradientImage());

		setContentPane(primaryPanel);		
		// Registers the content panel with the display manager from AppFlags before the window is
		// shown.
		pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayManager().registerPanel(primaryPanel);
		// Undecorated is the inverse of the window-decoration setting. Swing accepts this call
		// only while the frame is not yet displayable, which is why it has to run here, before the
		// frame is shown.
		setUndecorated(!AppSettings.getParameters().isWindowDecorated());

		// Applies either the saved size or a maximized full-screen state; see restoreWindowBounds.
		restoreWindowBounds();

		// Ustawiamy zachowanie po próbie zamknięcia
		// programu. Obsługa zdarzenia w kodzie programu		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Dodaj obsługę zamknięcia ramki okna
		addWindowListener(new FrameWindowListener(this));

		// Created once per frame; getKeyHandler hands out this same object.
		keyHandler = new FrameKeyHandler(this);

		// Inicjalizuj bufor obrazów                                                       
		imageCache = new HashMap<>();

		// Jeśli pracujemy w konfiguracji gastronomicznej, inicjujemy bufor obrazów sal
		if (pl.com.galnolix.pcpos7.application.main.AppFlags.isGastronomy() || pl.com.galnolix.pcpos7.application.main.AppFlags.isGastronomyExtended()) {

			// Each cache reads from its own subdirectory of the display manager's data folder and
			// is given the default panel icon at size 100 along with the logger.
			pl.com.galnolix.paramconfig.BasePathProvider basePathProvider = new pl.com.galnolix.paramconfig.BasePathProvider(pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayManager().getDataDirectory());
			basePathProvider.setSubdirectory("GastroRooms");
			ImageIcon icon = pl.com.galnolix.pcpos7.application.main.ButtonIcons.DEFAULT_PANEL_ICON.getIcon(100, false);
			imageCache.put(ImageCacheKind.GastroRooms, ImageCacheFactory.create(basePathProvider, icon, getLogger()));

		}

		// The card-panel cache is built in every configuration, so the CardPanels key is always
		// present once construction completes.
		pl.com.galnolix.paramconfig.BasePathProvider basePathProvider = new pl.com.galnolix.paramconfig.BasePathProvider(pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayManager().getDataDirectory());
		basePathProvider.setSubdirectory("CardPanels");
		ImageIcon icon = pl.com.galnolix.pcpos7.application.main.ButtonIcons.DEFAULT_PANEL_ICON.getIcon(100, false);
		imageCache.put(ImageCacheKind.CardPanels, ImageCacheFactory.create(basePathProvider, icon, getLogger()));		

	}

	/**
	 * Returns null until getController has run, and also afterwards when the applicable timeout is
	 * not positive.
	 */
	public InactivityTimer getInactivityTimer() {
		return currentPanel;
	}	

	/**
	 * Creates the controller on the first call only. Later calls return the stored static instance
	 * and skip the timer and light-signal setup below entirely.
	 */
	pl.com.galnolix.pcpos7.application.main.MainController getController() {
		if (mainController == null) {
			// The parameter-configuration POS type gets its own controller; every other type
			// receives a DefaultController from one of the two remaining branches.
			if (AppFlags.getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7_Param_Config) {
				mainController = new ParamConfigController(this);
			} else if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAlternativeMode()) {
				mainController = new DefaultController(this);
			} else {
				mainController = new DefaultController(this);
			}

			// No timer for the parameter-configuration type, and the null check keeps an existing
			// timer from being replaced.
			if (currentPanel == null
					&& AppFlags.getPosType() != pl.com.galnolix.pcpos7.application.main.PosType.PcPos7_Param_Config) {

				// With light signalling enabled, its own timeout and listener are used; otherwise
				// the general inactivity timeout applies. At most one of the two listeners is
				// therefore attached.
				if (AppSettings.getParameters().isLightSignalingEnabled()) {					
					int bY = AppSettings.getParameters().getLightSignalTimeoutMinutes();
					if (bY > 0) {
						// Minutes become milliseconds: a setting of 5 gives 5 * 60 * 1000L =
						// 300000 ms. The long literal makes the last multiplication run in long
						// arithmetic.
						currentPanel = new InactivityTimer(getLogger(), bY * 60 * 1000L);
						currentPanel.addListener(
								new LightSignalInactivityListener(this));
					}
				} else {
					// A zero or negative value leaves currentPanel null, so no inactivity check is
					// made.
					int bX = AppSettings.getParameters().getInactivityTimeoutMinutes();								
					if (bX > 0) {
						currentPanel = new InactivityTimer(getLogger(), bX * 60 * 1000L);
						currentPanel.addListener(
								new InactivityListener(this));
					}
				}

			}

			// Light signalling is set up here for the first frame; initLightSignaling does nothing
			// if a device already exists.
			if (AppSettings.getParameters().isLightSignalingEnabled()
					&& AppFlags.getPosType() != pl.com.galnolix.pcpos7.application.main.PosType.PcPos7_Param_Config) {
				initLightSignaling();
			}
		}
		return mainController;
	}

	/**
	 * Lazy static instance: the first frame passed here is the one the adapter keeps for the whole
	 * process.
	 */
	HostAdapter getHostAdapter() {
		if (hostAdapter == null) {
			hostAdapter = new FrameHostAdapter(this);
		}
		return hostAdapter;
	}

	/**
	 * Same lazy static pattern as getHostAdapter, for the event handler.
	 */
	pl.com.galnolix.pcpos7.application.main.AppEventHandler getEventHandler() {
		if (cashierModel == null) {
			cashierModel = new FrameCashierModel(this);
		}
		return cashierModel;
	}

	/**
	 * Creates a frame host for the logged-in session, sets a role-based window title and the
	 * information panel, and then runs the login menu update action.
	 */
	void setupForUser(UserSession userSession) {

		// A new host is created on every call, with the host mode from AppFlags and a callback
		// bound to this frame.
		frameHost = new FrameHost(this,
				new FrameHostCallback(this),
				pl.com.galnolix.pcpos7.application.main.AppFlags.getHostMode());

		// Przygotuj opis uprawnień i nazwy użytkownika dla paska okna
		String s = pl.com.galnolix.pcpos7.application.main.AppFlags.getAppTitle();
		// Role suffixes are appended in a fixed order, cashier, manager, service, supervisor,
		// whatever order the roles are stored in. For a session with MANAGER and CASHIER the title
		// is the app title, then the cashier suffix, then the manager suffix, then the name.
		if (userSession.getRoles().contains(UserRole.CASHIER)) {
			s += MessagesBundle.getInstance().getString("TMainAppFrame.kasjer");
		}
		if (userSession.getRoles().contains(UserRole.MANAGER)) {
			s += MessagesBundle.getInstance().getString("TMainAppFrame.kierownik");
		}
		if (userSession.getRoles().contains(UserRole.SERVICE)) {
			s += MessagesBundle.getInstance().getString("TMainAppFrame.serwis");
		}
		if (userSession.getRoles().contains(UserRole.SUPERVISOR)) {
			s += MessagesBundle.getInstance().getString("TMainAppFrame.nadzor");
		}
		// The user name is appended directly, so any separator must come from the bundle strings.
		s += userSession.getName();
		frameHost.setFrameTitle(s);

		// Dołącz panel informacyjny do ramki
		secondaryPanel.setActive(false);
		// The panel is marked inactive before it is attached; buildMenuBar repeats the same two
		// steps.
		frameHost.setInfoPanel(secondaryPanel);

		// Uruchom akcję po zalogowaniu użytkownika
		runAction(new LoginMenuUpdate(this, userSession), true);
	}

  /**
   * Builds four top-level menus in the order dictionaries, configuration, reports, supervision,
   * adding or disabling items from configuration flags. It installs the bar only for sessions
   * without CASHIER and SUPERVISOR roles, then sets the title, information panel, optional
   * dispenser view, closing handler and initial busy state.
   */
  void buildMenuBar(FrameHost frameHost, UserSession session) {

      // Repeats the close operation set in the constructor, so close requests still go only to the
      // window listener and the closing handler installed at the end of this method.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

      JMenuBar menuBar = new JMenuBar();

      // Labels come from the message bundle unless written as literals, and every item gets the
      // shared menu font from AppSettings.
      JMenu dictionariesMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Wykazy")); //$NON-NLS-1$
      dictionariesMenu.setFont(AppSettings.getMenuFont());
      dictionariesMenu.setMnemonic(KeyEvent.VK_W);
      dictionariesMenu.getAccessibleContext().setAccessibleDescription(MessagesBundle.getInstance().getString("TMainAppFrame.Okna_list_wykazow")); //$NON-NLS-1$
      menuBar.add(dictionariesMenu);

      JMenuItem productListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_towarow")); //$NON-NLS-1$
      productListItem.setFont(AppSettings.getMenuFont());
      productListItem.setMnemonic(KeyEvent.VK_T);
      // Dictionary items use Ctrl accelerators unless noted otherwise below.
      productListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
      productListItem.addActionListener(new ProductListAction(this));
      dictionariesMenu.add(productListItem);

      JMenuItem assortmentListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_asortymentow")); //$NON-NLS-1$
      assortmentListItem.setFont(AppSettings.getMenuFont());
      assortmentListItem.setMnemonic(KeyEvent.VK_A);
      // The third argument true makes this accelerator fire on key release, unlike the other
      // accelerators built here, which use the two-argument form.
      assortmentListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK, true));
      assortmentListItem.addActionListener(new AssortmentListAction(this));
      dictionariesMenu.add(assortmentListItem);

      JMenuItem unitListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_jednostek_miary")); //$NON-NLS-1$
      unitListItem.setFont(AppSettings.getMenuFont());
      unitListItem.setMnemonic(KeyEvent.VK_M);
      unitListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
      unitListItem.addActionListener(new UnitListAction(this));
      dictionariesMenu.add(unitListItem);

      JMenuItem vatRateListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_stawek_vat")); //$NON-NLS-1$
      vatRateListItem.setFont(AppSettings.getMenuFont());
      vatRateListItem.setMnemonic(KeyEvent.VK_V);
      vatRateListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
      vatRateListItem.addActionListener(new VatRateListAction(this));
      dictionariesMenu.add(vatRateListItem);

      JMenuItem currencyListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_walut")); //$NON-NLS-1$
      currencyListItem.setFont(AppSettings.getMenuFont());
      currencyListItem.setMnemonic(KeyEvent.VK_W);
      // Ctrl+W is also given to the deposits and returns items in the comment-lists submenu, and
      // other keystrokes repeat across menus too, so a key change should be checked against the
      // whole bar.
      currencyListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
      currencyListItem.addActionListener(new CurrencyListAction(this));
      dictionariesMenu.add(currencyListItem);

      JMenuItem paymentFormListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_form_platnosci")); //$NON-NLS-1$
      paymentFormListItem.setFont(AppSettings.getMenuFont());
      paymentFormListItem.setMnemonic(KeyEvent.VK_P);
      paymentFormListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
      paymentFormListItem.addActionListener(new PaymentFormListAction(this));
      dictionariesMenu.add(paymentFormListItem);

      JMenuItem operatorListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_operatorow")); //$NON-NLS-1$
      operatorListItem.setFont(AppSettings.getMenuFont());
      operatorListItem.setMnemonic(KeyEvent.VK_O);
      operatorListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
      operatorListItem.addActionListener(new OperatorListAction(this));
      dictionariesMenu.add(operatorListItem);
      
      // Operator profiles are offered in every server mode except the two synchronisation modes
      // named here.
      if ((AppFlags.getPosConfig().getServerMode() != ServerMode.PCM72_DBSYNCH) && (AppFlags.getPosConfig().getServerMode() != ServerMode.PCM72_SINGLEDB)) {
            JMenuItem opProfList = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_profili_operatorow")); //$NON-NLS-1$
            opProfList.setFont(AppSettings.getMenuFont());
            opProfList.addActionListener(new OperatorProfileListAction(this));
            dictionariesMenu.add(opProfList);
      }

      // A submenu inside the dictionaries menu. The card-format and discount-table items go into
      // it, while the customer list below goes back to the parent menu and therefore appears after
      // this submenu.
      JMenu discountCardsMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Karty_rabatowe")); //$NON-NLS-1$
      discountCardsMenu.setFont(AppSettings.getMenuFont());
      discountCardsMenu.setMnemonic(KeyEvent.VK_F);
      dictionariesMenu.add(discountCardsMenu);

      JMenuItem cardFormatListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_formatow_kart")); //$NON-NLS-1$
      cardFormatListItem.setFont(AppSettings.getMenuFont());
      cardFormatListItem.setMnemonic(KeyEvent.VK_F);
      cardFormatListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
      cardFormatListItem.addActionListener(new CardFormatListAction(this));
      discountCardsMenu.add(cardFormatListItem);

      JMenuItem discountTableListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Tabela_rabatow")); //$NON-NLS-1$
      discountTableListItem.setFont(AppSettings.getMenuFont());
      discountTableListItem.setMnemonic(KeyEvent.VK_R);
      discountTableListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
      discountTableListItem.addActionListener(new DiscountTableAction(this));
      discountCardsMenu.add(discountTableListItem);

      JMenuItem customerListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_klientow")); //$NON-NLS-1$
      customerListItem.setFont(AppSettings.getMenuFont());
      customerListItem.setMnemonic(KeyEvent.VK_K);
      customerListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.CTRL_MASK));
      customerListItem.addActionListener(new CustomerListAction(this));
      dictionariesMenu.add(customerListItem);

      JMenuItem codeFormatListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_formatow_kodow")); //$NON-NLS-1$
      codeFormatListItem.setFont(AppSettings.getMenuFont());
      codeFormatListItem.setMnemonic(KeyEvent.VK_E);
      codeFormatListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
      codeFormatListItem.addActionListener(new CodeFormatListAction(this));
      dictionariesMenu.add(codeFormatListItem);

      JMenuItem categoryListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_kategorii")); //$NON-NLS-1$
      categoryListItem.setFont(AppSettings.getMenuFont());
      categoryListItem.setMnemonic(KeyEvent.VK_S);
      categoryListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
      categoryListItem.addActionListener(new CategoryListAction(this));
      dictionariesMenu.add(categoryListItem);

      JMenuItem pictureListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_obrazkow")); //$NON-NLS-1$
      pictureListItem.setFont(AppSettings.getMenuFont());
      pictureListItem.setMnemonic(KeyEvent.VK_Z);
      pictureListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
      pictureListItem.addActionListener(new PictureListAction(this));
      dictionariesMenu.add(pictureListItem);

      // The cash-register submenu appears when the user may manage cash registers or when
      // warehouse mode is on; either condition is enough.
      if (getAccessRights().canManageCashRegisters() || AppFlags.isWarehouseEnabled()) {

          JMenu cashesMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Kasy")); //$NON-NLS-1$
          cashesMenu.setFont(AppSettings.getMenuFont());
          cashesMenu.setMnemonic(KeyEvent.VK_F);
          dictionariesMenu.add(cashesMenu);

          JMenuItem cashRegisterListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_kas")); //$NON-NLS-1$
          cashRegisterListItem.setFont(AppSettings.getMenuFont());
          cashRegisterListItem.setMnemonic(KeyEvent.VK_F);
          // Register items use Ctrl+Alt combinations, unlike the Ctrl-only dictionary items above.
          cashRegisterListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
          cashRegisterListItem.addActionListener(new CashRegisterListAction(this));
          cashesMenu.add(cashRegisterListItem);

          JMenuItem cashRegisterGroupListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_grup_kas")); //$NON-NLS-1$
          cashRegisterGroupListItem.setFont(AppSettings.getMenuFont());
          cashRegisterGroupListItem.setMnemonic(KeyEvent.VK_R);
          cashRegisterGroupListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
          cashRegisterGroupListItem.addActionListener(new CashGroupListAction(this));
          cashesMenu.add(cashRegisterGroupListItem);

          JMenuItem devices = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Urzadzenia")); //$NON-NLS-1$
          devices.setFont(AppSettings.getMenuFont());
          devices.addActionListener(new DeviceListAction(this));
          cashesMenu.add(devices);

      }

      // Second top-level menu; the parameter items use Alt accelerators.
      JMenu configurationMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja")); //$NON-NLS-1$
      configurationMenu.setFont(AppSettings.getMenuFont());
      configurationMenu.setMnemonic(KeyEvent.VK_N);
      menuBar.add(configurationMenu);

      JMenuItem programParamsItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Parametry_programu")); //$NON-NLS-1$
      programParamsItem.setFont(AppSettings.getMenuFont());
      programParamsItem.setMnemonic(KeyEvent.VK_P);
      programParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
      programParamsItem.addActionListener(new ProgramParamsAction(this));
      configurationMenu.add(programParamsItem);

      JMenuItem localProgramParamsItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Lokalne_parametry_programu")); //$NON-NLS-1$
      localProgramParamsItem.setFont(AppSettings.getMenuFont());
      localProgramParamsItem.setMnemonic(KeyEvent.VK_T);
      localProgramParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.ALT_MASK));
      localProgramParamsItem.addActionListener(new LocalParamsAction(this));
      configurationMenu.add(localProgramParamsItem);

      // A literal label rather than a bundle lookup, so it does not follow the bundle's language.
      JMenuItem pcMarketParamsItem = new JMenuItem("Parametry importowane z PC-Market");
      pcMarketParamsItem.setFont(AppSettings.getMenuFont());
      pcMarketParamsItem.setMnemonic(KeyEvent.VK_T);
      pcMarketParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
      pcMarketParamsItem.addActionListener(new PcMarketParamsAction(this));
      configurationMenu.add(pcMarketParamsItem);

      JMenuItem shopDataItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Edycja_danych_sklepowych")); //$NON-NLS-1$
      shopDataItem.setFont(AppSettings.getMenuFont());
      shopDataItem.setMnemonic(KeyEvent.VK_L);
      shopDataItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
      shopDataItem.addActionListener(new ShopDataAction(this));
      configurationMenu.add(shopDataItem);

      JMenuItem companyDataItem = new JMenuItem("Dane firmy");
      companyDataItem.setFont(AppSettings.getMenuFont());
      companyDataItem.setMnemonic(KeyEvent.VK_D);
      companyDataItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
      companyDataItem.addActionListener(new CompanyDataAction(this));
      configurationMenu.add(companyDataItem);

      // Submenu of comment lists for document types. Its nine items up to the kitchen order are
      // always present, and the warehouse items below are added only in warehouse mode.
      JMenu commentListsMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Listy_komentarzy")); //$NON-NLS-1$
      commentListsMenu.setFont(AppSettings.getMenuFont());
      commentListsMenu.setMnemonic(KeyEvent.VK_I);
      configurationMenu.add(commentListsMenu);

      JMenuItem depositsCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wplaty")); //$NON-NLS-1$
      depositsCommentItem.setFont(AppSettings.getMenuFont());
      depositsCommentItem.setMnemonic(KeyEvent.VK_W);
      depositsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
      depositsCommentItem.addActionListener(new DepositsAction(this));
      commentListsMenu.add(depositsCommentItem);

      JMenuItem withdrawalsCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wyplaty")); //$NON-NLS-1$
      withdrawalsCommentItem.setFont(AppSettings.getMenuFont());
      withdrawalsCommentItem.setMnemonic(KeyEvent.VK_Y);
      withdrawalsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
      withdrawalsCommentItem.addActionListener(new WithdrawalsAction(this));
      commentListsMenu.add(withdrawalsCommentItem);

      JMenuItem receiptsCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Paragony")); //$NON-NLS-1$
      receiptsCommentItem.setFont(AppSettings.getMenuFont());
      receiptsCommentItem.setMnemonic(KeyEvent.VK_P);
      receiptsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
      receiptsCommentItem.addActionListener(new ReceiptsAction(this));
      commentListsMenu.add(receiptsCommentItem);

      JMenuItem receiptInvoicesCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Faktury_do_paragonu")); //$NON-NLS-1$
      receiptInvoicesCommentItem.setFont(AppSettings.getMenuFont());
      receiptInvoicesCommentItem.setMnemonic(KeyEvent.VK_F);
      receiptInvoicesCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
      receiptInvoicesCommentItem.addActionListener(new ReceiptInvoicesAction(this));
      commentListsMenu.add(receiptInvoicesCommentItem);

      JMenuItem vatInvoicesCommentItem = new JMenuItem("Faktury VAT"); //$NON-NLS-1$
      vatInvoicesCommentItem.setFont(AppSettings.getMenuFont());
      vatInvoicesCommentItem.setMnemonic(KeyEvent.VK_V);
      vatInvoicesCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
      vatInvoicesCommentItem.addActionListener(new VatInvoicesAction(this));
      commentListsMenu.add(vatInvoicesCommentItem);

      JMenuItem returnsCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zwroty_do_paragonu")); //$NON-NLS-1$
      returnsCommentItem.setFont(AppSettings.getMenuFont());
      returnsCommentItem.setMnemonic(KeyEvent.VK_W);
      returnsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
      returnsCommentItem.addActionListener(new ReceiptReturnsAction(this));
      commentListsMenu.add(returnsCommentItem);

      JMenuItem internalOutflowCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Rozchod_wewnetrzny")); //$NON-NLS-1$
      internalOutflowCommentItem.setFont(AppSettings.getMenuFont());
      internalOutflowCommentItem.setMnemonic(KeyEvent.VK_R);
      internalOutflowCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
      internalOutflowCommentItem.addActionListener(new InternalOutflowAction(this));
      commentListsMenu.add(internalOutflowCommentItem);

      JMenuItem internalInflowCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Przychod_wewnetrzny")); //$NON-NLS-1$
      internalInflowCommentItem.setFont(AppSettings.getMenuFont());
      internalInflowCommentItem.setMnemonic(KeyEvent.VK_P);
      internalInflowCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
      internalInflowCommentItem.addActionListener(new InternalInflowAction(this));
      commentListsMenu.add(internalInflowCommentItem);

      // The kitchen-order item has neither a mnemonic nor an accelerator.
      JMenuItem kitchenOrderItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zamowienie_kuchenne"));
      kitchenOrderItem.setFont(AppSettings.getMenuFont());
      kitchenOrderItem.addActionListener(new KitchenOrderAction(this));
      commentListsMenu.add(kitchenOrderItem);

      // Warehouse mode adds nineteen further document and safe items to the same submenu, most of
      // them without accelerators.
      if (AppFlags.isWarehouseEnabled()) {

          JMenuItem internalDeliveryDiscrepancyCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Rozbieznosc_z_dostawy_wewnetrznej")); //$NON-NLS-1$
          internalDeliveryDiscrepancyCommentItem.setFont(AppSettings.getMenuFont());
          internalDeliveryDiscrepancyCommentItem.setMnemonic(KeyEvent.VK_Z);
          internalDeliveryDiscrepancyCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
          internalDeliveryDiscrepancyCommentItem.addActionListener(new InternalDeliveryDiscrepancyAction(this));
          commentListsMenu.add(internalDeliveryDiscrepancyCommentItem);

          JMenuItem supplierReturnCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zwrot_do_dostawcy")); //$NON-NLS-1$
          supplierReturnCommentItem.setFont(AppSettings.getMenuFont());
          supplierReturnCommentItem.addActionListener(new SupplierReturnAction(this));
          commentListsMenu.add(supplierReturnCommentItem);

          JMenuItem stocktakingCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Remanent")); //$NON-NLS-1$
          stocktakingCommentItem.setFont(AppSettings.getMenuFont());
          stocktakingCommentItem.setMnemonic(KeyEvent.VK_M);
          stocktakingCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
          stocktakingCommentItem.addActionListener(new StocktakingAction(this));
          commentListsMenu.add(stocktakingCommentItem);

          JMenuItem lossCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Strata")); //$NON-NLS-1$
          lossCommentItem.setFont(AppSettings.getMenuFont());
          lossCommentItem.setMnemonic(KeyEvent.VK_S);
          lossCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
          lossCommentItem.addActionListener(new LossAction(this));
          commentListsMenu.add(lossCommentItem);

          JMenuItem externalDeliveryCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Dostawa_zewnetrzna")); //$NON-NLS-1$
          externalDeliveryCommentItem.setFont(AppSettings.getMenuFont());
          externalDeliveryCommentItem.addActionListener(new ExternalDeliveryAction(this));
          commentListsMenu.add(externalDeliveryCommentItem);

          JMenuItem internalDeliveryCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Dostawa_wewnetrzna")); //$NON-NLS-1$
          internalDeliveryCommentItem.setFont(AppSettings.getMenuFont());
          internalDeliveryCommentItem.addActionListener(new InternalDeliveryAction(this));
          commentListsMenu.add(internalDeliveryCommentItem);

          JMenuItem externalOrderCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zamowienie_zewnetrzne")); //$NON-NLS-1$
          externalOrderCommentItem.setFont(AppSettings.getMenuFont());
          externalOrderCommentItem.addActionListener(new ExternalOrderAction(this));
          commentListsMenu.add(externalOrderCommentItem);

          JMenuItem internalOrderCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zamowienie_wewnetrzne")); //$NON-NLS-1$
          internalOrderCommentItem.setFont(AppSettings.getMenuFont());
          internalOrderCommentItem.addActionListener(new InternalOrderAction(this));
          commentListsMenu.add(internalOrderCommentItem);

          JMenuItem externalIssueCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wydanie_zewnetrzne")); //$NON-NLS-1$
          externalIssueCommentItem.setFont(AppSettings.getMenuFont());
          externalIssueCommentItem.addActionListener(new ExternalIssueAction(this));
          commentListsMenu.add(externalIssueCommentItem);

          JMenuItem internalIssueCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wydanie_wewnetrzne")); //$NON-NLS-1$
          internalIssueCommentItem.setFont(AppSettings.getMenuFont());
          internalIssueCommentItem.addActionListener(new InternalIssueAction(this));
          commentListsMenu.add(internalIssueCommentItem);

          JMenuItem complaintCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Reklamacja")); //$NON-NLS-1$
          complaintCommentItem.setFont(AppSettings.getMenuFont());
          complaintCommentItem.addActionListener(new ComplaintAction(this));
          commentListsMenu.add(complaintCommentItem);

          JMenuItem markedDownTransferCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Przesuniecie_towarow_przecenionych")); //$NON-NLS-1$
          markedDownTransferCommentItem.setFont(AppSettings.getMenuFont());
          markedDownTransferCommentItem.addActionListener(new MarkedDownTransferAction(this));
          commentListsMenu.add(markedDownTransferCommentItem);

          JMenuItem openSafeCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Otwarcie_sejfu")); //$NON-NLS-1$
          openSafeCommentItem.setFont(AppSettings.getMenuFont());
          openSafeCommentItem.addActionListener(new SafeOpenAction(this));
          commentListsMenu.add(openSafeCommentItem);

          JMenuItem closeSafeCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zamkniecie_sejfu")); //$NON-NLS-1$
          closeSafeCommentItem.setFont(AppSettings.getMenuFont());
          closeSafeCommentItem.addActionListener(new SafeCloseAction(this));
          commentListsMenu.add(closeSafeCommentItem);

          JMenuItem safeDepositCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wplata_do_sejfu")); //$NON-NLS-1$
          safeDepositCommentItem.setFont(AppSettings.getMenuFont());
          safeDepositCommentItem.addActionListener(new SafeDepositAction(this));
          commentListsMenu.add(safeDepositCommentItem);

          JMenuItem safeWithdrawalCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wyplata_z_sejfu")); //$NON-NLS-1$
          safeWithdrawalCommentItem.setFont(AppSettings.getMenuFont());
          safeWithdrawalCommentItem.addActionListener(new SafeWithdrawalAction(this));
          commentListsMenu.add(safeWithdrawalCommentItem);

          JMenuItem safeIssuelCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wydanie_z_sejfu")); //$NON-NLS-1$
          safeIssuelCommentItem.setFont(AppSettings.getMenuFont());
          safeIssuelCommentItem.addActionListener(new SafeIssueAction(this));
          commentListsMenu.add(safeIssuelCommentItem);

          JMenuItem safeReceiptCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Przyjecie_do_sejfu")); //$NON-NLS-1$
          safeReceiptCommentItem.setFont(AppSettings.getMenuFont());
          safeReceiptCommentItem.addActionListener(new SafeReceiptAction(this));
          commentListsMenu.add(safeReceiptCommentItem);

          JMenuItem safeSettlementCommentItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Rozliczenie_sejfu")); //$NON-NLS-1$
          safeSettlementCommentItem.setFont(AppSettings.getMenuFont());
          safeSettlementCommentItem.addActionListener(new SafeSettlementAction(this));
          commentListsMenu.add(safeSettlementCommentItem);

      }

      // Document numbering goes on the configuration menu itself, after the comment-lists submenu.
      JMenuItem documentNumberingItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Numeracja_dokumentow")); //$NON-NLS-1$
      documentNumberingItem.setMnemonic(KeyEvent.VK_U);
      documentNumberingItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.ALT_MASK));
      documentNumberingItem.setFont(AppSettings.getMenuFont());
      documentNumberingItem.addActionListener(new DocumentNumberingAction(this));
      configurationMenu.add(documentNumberingItem);

      JMenuItem autoUpdateItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja_automatycznej_aktualizacji")); //$NON-NLS-1$
      autoUpdateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
      autoUpdateItem.setFont(AppSettings.getMenuFont());
      autoUpdateItem.addActionListener(new AutoUpdateConfigAction(this));
      configurationMenu.add(autoUpdateItem);

      JMenuItem gastroCfg = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja_uslug_gastronomicznych"));
      gastroCfg.setFont(AppSettings.getMenuFont());
      gastroCfg.setMnemonic(KeyEvent.VK_G);
      gastroCfg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.ALT_MASK));
      gastroCfg.addActionListener(new GastronomyConfigAction(this));
      configurationMenu.add(gastroCfg);
      
      JMenuItem ceidgCfg = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja_CEIDG"));
      ceidgCfg.setFont(AppSettings.getMenuFont());
      ceidgCfg.setMnemonic(KeyEvent.VK_C);
      ceidgCfg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      ceidgCfg.addActionListener(new CeidgConfigAction(this));
      configurationMenu.add(ceidgCfg);

      configurationMenu.addSeparator();

      JMenuItem fullDataSyncItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykonaj_pelna_synchronizacje_danych_pomiedzy_baza_zdalna_a_lokalna")); //$NON-NLS-1$
      fullDataSyncItem.setFont(AppSettings.getMenuFont());
      fullDataSyncItem.setMnemonic(KeyEvent.VK_W);
      fullDataSyncItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.ALT_MASK));
      fullDataSyncItem.addActionListener(new FullDataSyncAction(this));
      // The sync item is always added and only disabled when synchronisation is unavailable, so
      // its place in the menu does not change.
      if (!AppFlags.getPosConfig().getSynchronization().isAvailable()) {
          fullDataSyncItem.setEnabled(false);
      }
      configurationMenu.add(fullDataSyncItem);

      configurationMenu.addSeparator();

      JMenuItem cashierEmergencyLogoutItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera")); //$NON-NLS-1$
      cashierEmergencyLogoutItem.setFont(AppSettings.getMenuFont());
      cashierEmergencyLogoutItem.setMnemonic(KeyEvent.VK_A);
      cashierEmergencyLogoutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
      cashierEmergencyLogoutItem.addActionListener(new EmergencyCashierLogoutAction(this));
      configurationMenu.add(cashierEmergencyLogoutItem);

      configurationMenu.addSeparator();

      // The four refresh items below depend on the CLM service. When AppFlags.getLoyaltyClient()
      // returns null, each one is added disabled rather than hidden, so the menu layout stays the
      // same.
      JMenuItem refreshDiscountRulesItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Odswiez_reguly_rabatowe_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshDiscountRulesItem.setFont(AppSettings.getMenuFont());
      refreshDiscountRulesItem.setMnemonic(KeyEvent.VK_R);
      refreshDiscountRulesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
      refreshDiscountRulesItem.addActionListener(new RefreshDiscountRulesAction(this));
      if (AppFlags.getLoyaltyClient() == null) {
          refreshDiscountRulesItem.setEnabled(false);
      }
      configurationMenu.add(refreshDiscountRulesItem);

      JMenuItem refreshMessageCodesItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Odswiez_kody_wiadomosci_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshMessageCodesItem.setFont(AppSettings.getMenuFont());
      refreshMessageCodesItem.setMnemonic(KeyEvent.VK_C);
      refreshMessageCodesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
      refreshMessageCodesItem.addActionListener(new RefreshMessageCodesAction(this));
      if (AppFlags.getLoyaltyClient() == null) {
          refreshMessageCodesItem.setEnabled(false);
      }
      configurationMenu.add(refreshMessageCodesItem);

      JMenuItem refreshDiscountCardsItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Odswiez_karty_rabatowe_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshDiscountCardsItem.setFont(AppSettings.getMenuFont());
      refreshDiscountCardsItem.setMnemonic(KeyEvent.VK_K);
      refreshDiscountCardsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.ALT_MASK));
      refreshDiscountCardsItem.addActionListener(new RefreshDiscountCardsAction(this));
      if (AppFlags.getLoyaltyClient() == null) {
          refreshDiscountCardsItem.setEnabled(false);
      }
      configurationMenu.add(refreshDiscountCardsItem);

      JMenuItem refreshMaxDiscountItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Odswiez_maksymalny_rabat_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshMaxDiscountItem.setFont(AppSettings.getMenuFont());
      refreshMaxDiscountItem.setMnemonic(KeyEvent.VK_M);
      refreshMaxDiscountItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK));
      refreshMaxDiscountItem.addActionListener(new RefreshMaxDiscountAction(this));
      if (AppFlags.getLoyaltyClient() == null) {
          refreshMaxDiscountItem.setEnabled(false);
      }
      configurationMenu.add(refreshMaxDiscountItem);

      // The prepaid service is used without a null check, so AppFlags must supply one for the menu
      // bar to be built at all.
      final PrepaidService prepaidService = AppFlags.getPrepaidService();
      configurationMenu.addSeparator();
      JMenu prepaidMenu = new JMenu("Doładowania pre-paid");
      prepaidMenu.setFont(AppSettings.getMenuFont());
      prepaidMenu.setMnemonic(KeyEvent.VK_I);
      // The submenu is added even when the service is disabled; Swing then shows it greyed and its
      // items cannot be opened.
      prepaidMenu.setEnabled(prepaidService.isEnabled());
      configurationMenu.add(prepaidMenu);

      // -- Import kodów do doładowań
      JMenuItem prepaidImportItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Import_kodow_doladowan")); //$NON-NLS-1$
      prepaidImportItem.setFont(AppSettings.getMenuFont());
      prepaidImportItem.addActionListener(new PrepaidImportAction(this));
      prepaidImportItem.setEnabled(prepaidService.isImportAvailable());
      prepaidMenu.add(prepaidImportItem);

      // A separator follows the import item only when service names exist: for names A and B the
      // submenu reads import, separator, A, B.
      String[] serviceNames = prepaidService.getServiceNames();
      if(serviceNames.length != 0) {
    	  prepaidMenu.addSeparator();
      }
      for(int i = 0; i < serviceNames.length; i++) {
    	  JMenuItem serviceItem = new JMenuItem(serviceNames[i]);
    	  serviceItem.setFont(AppSettings.getMenuFont());
    	  // Each item carries its index in serviceNames, so the action knows which service was
    	  // picked; the order of the names fixes the indices.
    	  serviceItem.addActionListener(new PrepaidServiceAction(this, prepaidService, i));
    	  prepaidMenu.add(serviceItem);
      }

      // Registered card payment services; each contributes a disabled name row followed by four
      // action items.
      final ICardPaymentServiceInfo[] configsList = AppFlags.getCardPaymentManager().getRegisteredServices();

      configurationMenu.addSeparator();
      JMenu cardPaymentServicesMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Serwisy_kart_platniczych"));
      cardPaymentServicesMenu.setFont(AppSettings.getMenuFont());
      cardPaymentServicesMenu.setMnemonic(KeyEvent.VK_S);
      // The submenu is enabled exactly when at least one service is registered.
      if(configsList.length > 0) {
          cardPaymentServicesMenu.setEnabled(true);
      } else {
          cardPaymentServicesMenu.setEnabled(false);
      }
      configurationMenu.add(cardPaymentServicesMenu);

      for(int i = 0; i < configsList.length; i++) {
          final ICardPaymentServiceInfo serviceConfig = configsList[i];
          // -- Nazwa serwisu
          JMenuItem serviceNameItem = new JMenuItem(serviceConfig.getDescription());
          serviceNameItem.setFont(AppSettings.getMenuFont());
          // The description row is disabled, so it only labels the four items below it and cannot
          // be chosen.
          serviceNameItem.setEnabled(false);
          cardPaymentServicesMenu.add(serviceNameItem);
          // -- Raport zamknięcia dnia
          JMenuItem dailyReportItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Raport_zamkniecia_dnia"));
          dailyReportItem.setFont(AppSettings.getMenuFont());
          dailyReportItem.addActionListener(new DailyReportAction(this, serviceConfig));
          // Each action's enabled state follows the capability the service reports; the item is
          // added in every case.
          dailyReportItem.setEnabled(serviceConfig.isDailyReportAvailable());
          cardPaymentServicesMenu.add(dailyReportItem);
          // -- Raport ostatniej transakcji
          JMenuItem lastTransactionReportItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Raport_ostatniej_transakcji"));
          lastTransactionReportItem.setFont(AppSettings.getMenuFont());
          lastTransactionReportItem.addActionListener(new LastTransactionReportAction(this, serviceConfig));
          lastTransactionReportItem.setEnabled(serviceConfig.isLastTransactionAvailable());
          cardPaymentServicesMenu.add(lastTransactionReportItem);
          // -- Inicjalizacja terminala
          JMenuItem terminalPairingItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Inicjalizacja_terminala"));
          terminalPairingItem.setFont(AppSettings.getMenuFont());
          terminalPairingItem.addActionListener(new TerminalPairingAction(this, serviceConfig));
          terminalPairingItem.setEnabled(serviceConfig.isPairingAvailable());
          cardPaymentServicesMenu.add(terminalPairingItem);
          // -- Inicjalizacja menu
          JMenuItem terminalMenuItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Inicjalizacja_menu"));
          terminalMenuItem.setFont(AppSettings.getMenuFont());
          terminalMenuItem.addActionListener(new TerminalMenuAction(this, serviceConfig));
          terminalMenuItem.setEnabled(serviceConfig.isMenuAvailable());
          cardPaymentServicesMenu.add(terminalMenuItem);
          // -- Jeśli nie ostatni dodajemy separator
          if(configsList.length != (i + 1)) {
              // Separators go only between service groups: with three services they follow the
              // first and second groups, and none follows the third.
              cardPaymentServicesMenu.addSeparator();
          }
      }

      // Third top-level menu; reporting items use Ctrl+Alt accelerators.
      JMenu reportsMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Raporty")); //$NON-NLS-1$
      reportsMenu.setFont(AppSettings.getMenuFont());
      reportsMenu.setMnemonic(KeyEvent.VK_R);
      menuBar.add(reportsMenu);

      JMenuItem stockValueReportsItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Stany_ilosciowo_wartosciowe")); //$NON-NLS-1$
      stockValueReportsItem.setFont(AppSettings.getMenuFont());
      stockValueReportsItem.setMnemonic(KeyEvent.VK_I);
      stockValueReportsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      stockValueReportsItem.addActionListener(new StockValueReportAction(this));
      reportsMenu.add(stockValueReportsItem);

      JMenuItem salesReportItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Sprzedaz_towarow")); //$NON-NLS-1$
      salesReportItem.setFont(AppSettings.getMenuFont());
      salesReportItem.setMnemonic(KeyEvent.VK_S);
      salesReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      salesReportItem.addActionListener(new SalesReportAction(this));
      reportsMenu.add(salesReportItem);

      JMenuItem hourlyReportItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Raport_godzinowy")); //$NON-NLS-1$
      hourlyReportItem.setFont(AppSettings.getMenuFont());
      hourlyReportItem.setMnemonic(KeyEvent.VK_S);
      hourlyReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      hourlyReportItem.addActionListener(new HourlyReportAction(this));
      reportsMenu.add(hourlyReportItem);

      JMenuItem monitoringEventsReportItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_zdarzen_monitoringu")); //$NON-NLS-1$
      monitoringEventsReportItem.setFont(AppSettings.getMenuFont());
      monitoringEventsReportItem.setMnemonic(KeyEvent.VK_N);
      monitoringEventsReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      monitoringEventsReportItem.addActionListener(new MonitoringEventsReportAction(this));
      reportsMenu.add(monitoringEventsReportItem);
      
      // The loyalty rules item requires its feature flag; the two loyalty usage reports further
      // down check the same flag again in separate blocks.
      if (AppFlags.isPcLoyaltyEnabled()) {

            JMenuItem LCloyaltyRulesReportItem = new JMenuItem("Wykaz reguł systemu PC-Loyalty");
            LCloyaltyRulesReportItem.setFont(AppSettings.getMenuFont());
            LCloyaltyRulesReportItem.setMnemonic(KeyEvent.VK_L);
            LCloyaltyRulesReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
            LCloyaltyRulesReportItem.addActionListener(new LoyaltyRulesReportAction(this));
            reportsMenu.add(LCloyaltyRulesReportItem);
      }
      // Promotion-platform rules item, present only while that platform flag is on, with
      // Ctrl+Alt+M.
      if (AppFlags.isMPlatformEnabled()) {

          JMenuItem PlatformRulesReportItem = new JMenuItem("Wykaz reguł systemu M/platform");
          PlatformRulesReportItem.setFont(AppSettings.getMenuFont());
          PlatformRulesReportItem.setMnemonic(KeyEvent.VK_L);
          PlatformRulesReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
          PlatformRulesReportItem.addActionListener(new PlatformRulesReportAction(this));
          reportsMenu.add(PlatformRulesReportItem);
      }

      if (AppFlags.isPcLoyaltyEnabled()) {

          JMenuItem LCloyaltyItemsPromoReportItem = new JMenuItem("Raport użyć promocji PC-Loyalty - towary");
          LCloyaltyItemsPromoReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
          LCloyaltyItemsPromoReportItem.setFont(AppSettings.getMenuFont());
          LCloyaltyItemsPromoReportItem.addActionListener(new LoyaltyPromoItemsReportAction(this));
          reportsMenu.add(LCloyaltyItemsPromoReportItem);
      }

      if (AppFlags.isPcLoyaltyEnabled()) {

        JMenuItem LCloyaltyRulesPromoReportItem = new JMenuItem("Raport użyć promocji PC-Loyalty - reguły");
        LCloyaltyRulesPromoReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        LCloyaltyRulesPromoReportItem.setFont(AppSettings.getMenuFont());
        LCloyaltyRulesPromoReportItem.addActionListener(new LoyaltyPromoRulesReportAction(this));
        reportsMenu.add(LCloyaltyRulesPromoReportItem);
      }

      if (AppFlags.isMPlatformEnabled()) {
        JMenuItem PlatfomItemsPromoReportItem;
        // Only the label depends on the RAD3 flag; the action and the Ctrl+Shift+M accelerator are
        // the same either way.
        if (AppFlags.isMPlatformRad3())
          PlatfomItemsPromoReportItem = new JMenuItem("Raport użyć promocji M/platform (RAD3)");
        else
          PlatfomItemsPromoReportItem = new JMenuItem("Raport użyć promocji M/platform");
        PlatfomItemsPromoReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        PlatfomItemsPromoReportItem.setFont(AppSettings.getMenuFont());
        PlatfomItemsPromoReportItem.addActionListener(new PlatformPromoReportAction(this));
        reportsMenu.add(PlatfomItemsPromoReportItem);
      }

      // Last top-level menu, holding session control, inventory, maintenance, invoice and payment
      // lists, printing templates, about and exit.
      JMenu supervisionMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Kontrola")); //$NON-NLS-1$
      supervisionMenu.setFont(AppSettings.getMenuFont());
      supervisionMenu.setMnemonic(KeyEvent.VK_K);
      menuBar.add(supervisionMenu);

      JMenuItem sessionLockItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Blokada_sesji")); //$NON-NLS-1$
      sessionLockItem.setFont(AppSettings.getMenuFont());
      sessionLockItem.setMnemonic(KeyEvent.VK_B);
      sessionLockItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.ALT_MASK));
      sessionLockItem.addActionListener(new SessionLockAction(this));
      supervisionMenu.add(sessionLockItem);

      JMenuItem operatorChangeItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zmiana_operatora")); //$NON-NLS-1$
      operatorChangeItem.setFont(AppSettings.getMenuFont());
      operatorChangeItem.setMnemonic(KeyEvent.VK_Z);
      // Operator change is bound to Alt+L while its mnemonic is Z.
      operatorChangeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
      operatorChangeItem.addActionListener(new OperatorChangeAction(this));
      supervisionMenu.add(operatorChangeItem);

      supervisionMenu.addSeparator();

      JMenuItem inventoryItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Inwentaryzacja")); //$NON-NLS-1$
      inventoryItem.setFont(AppSettings.getMenuFont());
      inventoryItem.setMnemonic(KeyEvent.VK_I);
      inventoryItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
      inventoryItem.addActionListener(new StocktakingSessionAction(this));
      supervisionMenu.add(inventoryItem);

      // The export item needs both warehouse mode and inventory export to be enabled.
      if (AppFlags.isWarehouseEnabled() && AppFlags.isInventoryExportEnabled()) {
          JMenuItem inventoryExportItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Eksport_danych_na_inwentaryzator")); //$NON-NLS-1$
          inventoryExportItem.setFont(AppSettings.getMenuFont());
          inventoryExportItem.addActionListener(new InventoryExportAction(this));
          supervisionMenu.add(inventoryExportItem);
      }
      
      // opcje serwisowe
      if (AppFlags.getPosConfig().getServerMode() == ServerMode.PREMIUM_SINGLEDB
              && AppSettings.getParameters().isDocumentExportEnabled()
              || dirty) {

          // The condition reads as (single-database server mode and document export) or dirty,
          // since && binds tighter than ||; either half adds the maintenance submenu.
          JMenu maintenanceMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Operacje_serwisowe")); //$NON-NLS-1$
          maintenanceMenu.setFont(AppSettings.getMenuFont());
          supervisionMenu.add(maintenanceMenu);

          // Re-export needs the first half of the condition, so with only dirty set this item is
          // left out.
          if (AppFlags.getPosConfig().getServerMode() == ServerMode.PREMIUM_SINGLEDB && AppSettings.getParameters().isDocumentExportEnabled()) {
              JMenuItem reexportDocumentsItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Ponowny_eksport_dokumentow")); //$NON-NLS-1$
              reexportDocumentsItem.setFont(AppSettings.getMenuFont());
              reexportDocumentsItem.setMnemonic(KeyEvent.VK_E);
              reexportDocumentsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
              reexportDocumentsItem.addActionListener(new ReexportDocumentsAction(this));
              maintenanceMenu.add(reexportDocumentsItem);
          }

          if (dirty) {
              JMenuItem fixStatesItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Naprawa_stanow")); //$NON-NLS-1$
              fixStatesItem.setFont(AppSettings.getMenuFont());
              fixStatesItem.addActionListener(new FixStatesAction(this));
              maintenanceMenu.add(fixStatesItem);
          }

          // The return-invoice repair item is added whenever this branch builds the submenu.
          JMenuItem fixReturnInvoices = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Naprawa_faktur_do_zwrotow")); //$NON-NLS-1$
          fixReturnInvoices.setFont(AppSettings.getMenuFont());
          fixReturnInvoices.addActionListener(new FixReturnInvoicesAction(this));
          maintenanceMenu.add(fixReturnInvoices);

          if (dirty) {
              JMenuItem setLastImportTime = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Ustaw_czas_ostatniego_importu")); //$NON-NLS-1$
              setLastImportTime.setFont(AppSettings.getMenuFont());
              setLastImportTime.addActionListener(new SetLastImportTimeAction(this));
              maintenanceMenu.add(setLastImportTime);
          }

          // The cleanup in this branch uses DatabaseCleanupAction. The else branch below uses
          // the same action under the same label.
          JMenuItem databaseCleanup = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykonaj_czyszczenie_bazy_danych")); //$NON-NLS-1$
          databaseCleanup.setFont(AppSettings.getMenuFont());
          databaseCleanup.addActionListener(new DatabaseCleanupAction(this));
          maintenanceMenu.add(databaseCleanup);

      } else if (AppFlags.isDatabaseCleanupAvailable()) {

          // When neither condition of the first branch holds, the submenu is still built if
          // database cleanup is available, then with the cleanup item only.
          JMenu maintenanceMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Operacje_serwisowe")); //$NON-NLS-1$
          maintenanceMenu.setFont(AppSettings.getMenuFont());
          supervisionMenu.add(maintenanceMenu);

          JMenuItem databaseCleanup = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wykonaj_czyszczenie_bazy_danych")); //$NON-NLS-1$
          databaseCleanup.setFont(AppSettings.getMenuFont());
          databaseCleanup.addActionListener(new DatabaseCleanupAction(this));
          maintenanceMenu.add(databaseCleanup);
      }

      JMenuItem receiptInvoiceStartItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Faktura_do_paragonu")); //$NON-NLS-1$
      receiptInvoiceStartItem.setFont(AppSettings.getMenuFont());
      receiptInvoiceStartItem.setMnemonic(KeyEvent.VK_F);
      receiptInvoiceStartItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK));
      receiptInvoiceStartItem.addActionListener(new ReceiptInvoiceAction(this));
      supervisionMenu.add(receiptInvoiceStartItem);

      // This and the next three list items use literal labels and have no accelerators.
      JMenuItem receiptInvoiceListItem = new JMenuItem("Lista faktur do paragonu");
      receiptInvoiceListItem.setFont(AppSettings.getMenuFont());
      receiptInvoiceListItem.addActionListener(new ReceiptInvoiceListAction(this));
      supervisionMenu.add(receiptInvoiceListItem);

      JMenuItem vatInvoiceListItem = new JMenuItem("Lista faktur VAT");
      vatInvoiceListItem.setFont(AppSettings.getMenuFont());
      vatInvoiceListItem.addActionListener(new VatInvoiceListAction(this));
      supervisionMenu.add(vatInvoiceListItem);

      JMenuItem returnsListItem = new JMenuItem("Lista zwrot\u00f3w do paragon\u00f3w");
      returnsListItem.setFont(AppSettings.getMenuFont());
      returnsListItem.addActionListener(new ReturnsListAction(this));
      supervisionMenu.add(returnsListItem);

      JMenuItem deposistListItem = new JMenuItem("Lista wp\u0142at i wyp\u0142at");
      deposistListItem.setFont(AppSettings.getMenuFont());
      deposistListItem.addActionListener(new DepositsWithdrawalsListAction(this));
      supervisionMenu.add(deposistListItem);

      JMenuItem unpaidReceiptsListItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wydruk_zaleglych_pokwitowan_kart_platniczych")); //$NON-NLS-1$
      unpaidReceiptsListItem.setFont(AppSettings.getMenuFont());
      unpaidReceiptsListItem.addActionListener(new UnpaidCardReceiptsAction(this));
      supervisionMenu.add(unpaidReceiptsListItem);

      JMenu printoutsMenu = new JMenu(MessagesBundle.getInstance().getString("TMainAppFrame.Drukuj_szablony_wydrukow")); //$NON-NLS-1$
      printoutsMenu.setFont(AppSettings.getMenuFont());
      supervisionMenu.add(printoutsMenu);

      JMenuItem graphicPpintoutsItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wydruki_graficzne")); //$NON-NLS-1$
      graphicPpintoutsItem.setFont(AppSettings.getMenuFont());
      graphicPpintoutsItem.addActionListener(new GraphicPrintoutsAction(this));
      printoutsMenu.add(graphicPpintoutsItem);

      JMenuItem textPrintoutsItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Wydruki_tekstowe")); //$NON-NLS-1$
      textPrintoutsItem.setFont(AppSettings.getMenuFont());
      textPrintoutsItem.addActionListener(new TextPrintoutsAction(this));
      printoutsMenu.add(textPrintoutsItem);

      supervisionMenu.addSeparator();

      JMenuItem aboutProgramItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Informacja_o_programie")); //$NON-NLS-1$
      aboutProgramItem.setFont(AppSettings.getMenuFont());
      aboutProgramItem.addActionListener(new AboutProgramAction(this));
      supervisionMenu.add(aboutProgramItem);

      JMenuItem exitItem = new JMenuItem(MessagesBundle.getInstance().getString("TMainAppFrame.Zakoncz")); //$NON-NLS-1$
      exitItem.setFont(AppSettings.getMenuFont());
      exitItem.setMnemonic(KeyEvent.VK_Z);
      // Exit is bound to Alt+Q although its mnemonic is Z.
      exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.ALT_MASK));
      exitItem.addActionListener(new ExitAction(this));
      supervisionMenu.add(exitItem);

      // dodanie menu do okna głównego, pomijane w trybie kasjera i nadzoru
      if ((!session.getRoles().contains(UserRole.CASHIER)) && (!session.getRoles().contains(UserRole.SUPERVISOR))) {
          // The bar is installed only when the session holds neither CASHIER nor SUPERVISOR. A
          // session with MANAGER and CASHIER therefore gets no menu bar, although every item above
          // was still built.
          frameHost.setMainMenuBar(menuBar);
      }

      // nadanie ramce tytułu
      String title = AppFlags.getAppTitle();
      // Same title rule as setupForUser, so calling both sets the same text twice.
      if (session.getRoles().contains(UserRole.CASHIER)) {
          title += MessagesBundle.getInstance().getString("TMainAppFrame.kasjer"); //$NON-NLS-1$
      }
      if (session.getRoles().contains(UserRole.MANAGER)) {
          title += MessagesBundle.getInstance().getString("TMainAppFrame.kierownik"); //$NON-NLS-1$
      }
      if (session.getRoles().contains(UserRole.SERVICE)) {
          title += MessagesBundle.getInstance().getString("TMainAppFrame.serwis"); //$NON-NLS-1$
      }
      if (session.getRoles().contains(UserRole.SUPERVISOR)) {
          title += MessagesBundle.getInstance().getString("TMainAppFrame.nadzor"); //$NON-NLS-1$
      }
      title += session.getName();
      frameHost.setFrameTitle(title);

      // dodanie panelu informacji dodatkowych
      secondaryPanel.setActive(false);
      // As in setupForUser, the panel is deactivated and attached again.
      frameHost.setInfoPanel(secondaryPanel);
      
      // Any petrol server state other than INACTIVE creates the dispenser panel.
      if (AppFlags.getPetrolServer().getState() != PetrolState.INACTIVE) {
          // The settings are read from the "PetrolService" section of the settings file.
          final AppConfig petrolConfig = DeviceFactory2.getConfig(AppFlags.getConfig(), "PetrolService");
          // The panel receives the POS number as text, along with the PetrolService section and
          // the petrol settings.
          cashierLock = PetrolPanelFactory.create(AppFlags.getPetrolServer(), this, AppFlags.getPosContext(), petrolConfig, AppSettings.getParameters().getPetrolSettings(), String.valueOf(AppFlags.getPosConfig().getPosNumber()));
          // The dispenser view is added unless HideDispensersFrame is true; a missing key counts
          // as false.
          if(!petrolConfig.getBoolean("HideDispensersFrame", false)) {
              frameHost.addDispensersView(cashierLock.getView());
          }
      }

      // przypięcie obsługi zdarzenia zamykania okna
      getWindowController().setClosingHandler(new FrameClosingAction(this));
      // zastosowanie początkowego stanu okna
      setBusy(AppFlags.getInitialBusyState());
  }

    /**
     * With no saved size the frame fills the screen at the origin and is maximized; with a saved
     * size it takes that size and is centered.
     */
    final void restoreWindowBounds() {
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dimension2 = AppSettings.getParameters().getMainFrameSize();
        if (dimension2 == null) {
            // jesli jeszcze nie bylo wartosci zapisanych dla ustawienia to zaczynamy w odpowienim trybie
            setSize(dimension);
            setLocation(0, 0);
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            setSize(dimension2);
            // Centering halves the free space: on a 1920x1080 screen a saved 1024x768 window lands
            // at (448, 156). A saved size larger than the screen gives a negative offset.
            setLocation((dimension.width - dimension2.width) / 2, (dimension.height - dimension2.height) / 2);
        }
    }

    /**
     * exitProgram sets closing before closing the host and resets it if that close throws.
     */
    @Override
    protected boolean isClosing() {
        return closing;
    }

    /**
     * Shows the main menu view modally, built with this frame and the connection control.
     */
    final void showMainMenu() {
        showWindow(ConfigViews.createMainMenu(this, connectionControl), true);
    }

    /**
     * Shows a notice when exchange configuration import is on, decides whether the settings are
     * read-only, and then opens the configuration views for every scope.
     */
    final void checkExchangeAndRefresh() {
        try {
            // The notice needs both the Pcm72 data format and the import parameter equal to Y.
            if (isPcm72DataFormat() && pl.com.galnolix.pcpos7.application.main.AppFlags.getExchangeConfig().getValue("ExchangeEngine", "PCM72_ImportConfigParam").equals("Y")) {
                showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Wymiana_danych_aktywna"), MessagesBundle.getInstance().getString("TMainAppFrame.Import_konfiguracji_z_centrali_dla_stanowiska_jest_aktualnie_wlaczony"));
            }
        } catch (ConfigException ex) {
            // A failed configuration read is logged and the method continues, opening the settings
            // as usual.
            getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytywania parametru ExchangeEngine.DataFormat", ex);
        }

        boolean readOnly = false;
        // Only POS stations whose role is not PosAdmin can become read-only, and only in
        // PREMIUM_DBSYNCH mode, where the warning is shown first.
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPosStation() && (pl.com.galnolix.pcpos7.application.main.AppFlags.getWorkstationRole() != WorkstationRole.PosAdmin)) {
            // dla stanowisk innych niz PosAdmin w trybie PREMIUM_DBSYNCH blokujemy edycje ustawien programu
            if (pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getServerMode() == ServerMode.PREMIUM_DBSYNCH) {
                showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Brak_mozliwosci_dokonywania_zmian_w_konfiguracji"), MessagesBundle.getInstance().getString("TMainAppFrame.W_tym_trybie_pracy_nie_mozna_dokonywac_zmian_w_konfiguracji_programu") + MessagesBundle.getInstance().getString("TMainAppFrame.Aby_ustawic_parametry_samodzielnie_na_tej_kasie") + MessagesBundle.getInstance().getString("TMainAppFrame.Inne_Parametry_i_ustaw"));
                readOnly = true;
            }
        }
        // readOnly stays false in every other case.
        AppSettings.getViews().showConfiguration(this, ConfigScope.ALL, readOnly);
    }

    /**
     * The boolean argument is true only for the PosAdmin workstation role.
     */
    final void showConfigPanel() {
        showWindow(ConfigViews.createConfigPanel(this, connectionControl, pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLicenseInfo(), pl.com.galnolix.pcpos7.application.main.AppFlags.getWorkstationRole() == WorkstationRole.PosAdmin, pl.com.galnolix.pcpos7.application.main.AppFlags.getStartupOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDataDirectory(), pl.com.galnolix.pcpos7.application.main.AppFlags.getConfigDirectory(), true, pl.com.galnolix.pcpos7.application.main.AppFlags.getPluginManager()), true);
    }

    final void showDefaultPanel() {
        showWindow(ConfigViews.createDefaultView(this), true);
    }

    /**
     * Checks driver support, asks for confirmation, then runs a full synchronisation with a
     * progress monitor and reports the outcome.
     */
    final void fullSynchronize() {
        if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getSynchronizer().isFullSyncSupported()) {
            showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Pelna_synchronizacja_danych"), MessagesBundle.getInstance().getString("TMainAppFrame.Pelna_synchronizacja_nie_jest_obslugiwana_przez_sterownik_bazy_danych"));
            return;
        }

        // Only an explicit NO cancels; any other dialog result goes on to the synchronisation.
        if (askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Pelna_synchronizacja_danych"), MessagesBundle.getInstance().getString("TMainAppFrame.Pelna_synchronizacja_danych_moze_trwac_od_kilku_do_kilkunastu_minut")) == DialogResult.NO) {
            return;
        }

        try {
            // The monitor is created first and handed to synchronizeAll, which reports progress
            // through it.
            ProgressMonitor2 monitor = createProgressMonitor(MessagesBundle.getInstance().getString("TMainAppFrame.Pos7_Synchronizacja_danych"), 0, true, true, true, true);

            // A true result is reported through a warning dialog; false and StorageException both
            // end in an error dialog, the latter with the exception attached.
            if (pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getSynchronizer().synchronizeAll(monitor)) {
                showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Pelna_synchronizacja_danych"), MessagesBundle.getInstance().getString("TMainAppFrame.Dane_zostaly_zsynchronizowane"));
            } else {
                showError(MessagesBundle.getInstance().getString("TMainAppFrame.Pelna_synchronizacja_danych"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_udalo_sie_zsynchronizowac_danych"));
            }
        } catch (StorageException ex) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Pelna_synchronizacja_danych"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_udalo_sie_zsynchronizowac_danych"), ex);
        }
    }

    /**
     * Builds a printer driver, lets the user pick an operator, rejects non-cashiers and cashiers
     * who are not logged in, and after confirmation logs the chosen cashier out of the registry.
     */
    final void emergencyCashierLogout() {
        DeviceDriver printerPort;
        try {
            // The assortment tree only feeds the driver factory. Either creation failure is
            // logged, shows the exception message and ends the method before any operator is
            // chosen.
            AssortmentTree pluginHandler = GroupViews.createAssortmentTree(DataSources.getGroups(), getLogger());
            printerPort = ItemViews.createDriver(pl.com.galnolix.pcpos7.application.main.AppFlags.getDevicesConfig().getDeviceSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDeviceRegistry(), PrinterKind.PosPrinter, pluginHandler);
        } catch (ViewCreationException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError("", ex.getMessage());
            return;
        } catch (DeviceException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError("", ex.getMessage());
            return;
        }

        // A fresh session object starts the selection; the chosen cashier is read from login after
        // the modal view has closed.
        UserSession session = LoginDialogs.createSession();
        CashierRegistry cashierRegistry = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getCashierRegistry();
        OperatorSelection login = LoginDialogs.selectOperator(session, new CashierFilter(cashierRegistry), super.getLogger(), printerPort);

        // showWindow is modal here, so login already holds the user's choice when the next line
        // runs.
        showWindow(AppSettings.getViews().createOperatorSelectionView(this, login), true);

        if (!login.isCancelled()) {
            UserSession cashierSession = login.getSelected();
            // Operators holding either non-cashier permission are refused with a warning.
            if (cashierSession.getPermissions().contains(Permission.NON_CASHIER_ROLE) || cashierSession.getPermissions().contains(Permission.NON_CASHIER_ALT_ROLE)) {
                showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), MessagesBundle.getInstance().getString("TMainAppFrame.Wybrany_operator_nie_jest_kasjerem"));
                return;
            }
            try {
                // Logout happens only if the cashier is logged in and the user answers YES; a
                // cashier who is not logged in just produces a warning.
                if (!cashierRegistry.isLoggedIn(cashierSession)) {
                    showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), MessagesBundle.getInstance().getString("TMainAppFrame.Wybrany_kasjer_nie_jest_zalogowany"));
                } else if (askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), MessagesBundle.getInstance().getString("TMainAppFrame.Kasjer_jest_zalogowany_na_kasie") + MessagesBundle.getInstance().getString("TMainAppFrame.Czy_napewno_chcesz_teraz_wykonac_awaryjne_wylogowanie_kasjera")) == DialogResult.YES) {
                    cashierRegistry.logout(cashierSession);
                    showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera"), MessagesBundle.getInstance().getString("TMainAppFrame.Kasjer_zostal_awaryjnie_wylogowany_z_kasy"));
                }

                // Reached whenever a cashier was chosen and no exception occurred, whatever the
                // checks above decided.
                System.out.println(cashierSession.getName());

            } catch (StorageException ex) {
                // Storage failures are printed and logged at INFO only; no dialog tells the user.
                ex.printStackTrace();
                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            }
        }
    }

    /**
     * Asks first, then checks the loyalty client, then runs the refresher on a new thread and
     * blocks until the monitor reports completion.
     */
    final void refreshDiscountRules() {
        if (askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Reguly_rabatowe"), MessagesBundle.getInstance().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_regul_rabatowych_z_CLM")) == DialogResult.NO) {
            return;
        }

        // The client check comes after the question, so the user can confirm and still be told the
        // function is unavailable.
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.getLoyaltyClient() == null) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Reguly_rabatowe"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_odswiezyc_regul_rabatowych_Funkcja_niedostepna"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Pobieranie_regul_rabatowych"));
        // Progress monitor bound to the dialog; the refresher receives it and reports its progress
        // and end through it.
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        RebateRulesRefresher dialogTask = new RebateRulesRefresher(this, monitor);
        // The refresher runs on a new non-daemon thread; the waitForCompletion call below is what
        // blocks this method.
        new Thread(dialogTask).start();

        try {
            // A TaskException from the wait is only printed and the method returns normally.
            monitor.waitForCompletion();
        } catch (TaskException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as refreshDiscountRules, for the maximum discount: confirmation, client check,
     * worker thread, wait.
     */
    final void refreshMaxDiscount() {
        if (askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Maksymalny_rabat"), MessagesBundle.getInstance().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_maksymalnego_rabatu_z_CLM")) == DialogResult.NO) {
            return;
        }

        if (pl.com.galnolix.pcpos7.application.main.AppFlags.getLoyaltyClient() == null) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Maksymalny_rabat"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_odswiezyc_maksymalnego_rabatu"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Pobieranie_maksymalnego_rabatu"));
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        MaxDiscountRefresher dialogTask = new MaxDiscountRefresher(this, monitor);
        new Thread(dialogTask).start();

        try {
            monitor.waitForCompletion();
        } catch (TaskException ex) {
            // A TaskException is printed and the method returns as if it had succeeded.
            ex.printStackTrace();
        }
    }

    /**
     * Same flow again, for discount cards.
     */
    final void refreshDiscountCards() {
        if (askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Karty_rabatowe"), MessagesBundle.getInstance().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_kart_rabatowych_z_CLM")) == DialogResult.NO) {
            return;
        }

        if (pl.com.galnolix.pcpos7.application.main.AppFlags.getLoyaltyClient() == null) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Karty_rabatowe"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_odswiezyc_kart_rabatowych"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Pobieranie_kart_rabatowych"));
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        DiscountCardRefresher dialogTask = new DiscountCardRefresher(this, monitor);
        new Thread(dialogTask).start();

        try {
            monitor.waitForCompletion();
        } catch (TaskException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow again, for message codes.
     */
    final void refreshMessageCodes() {
        if (askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Kody_wiadomosci"), MessagesBundle.getInstance().getString("TMainAppFrame.Czy_napewno_zlecic_teraz_serwerowi_CLPS_odswiezenie_kodow_wiadomosci_z_CLM")) == DialogResult.NO) {
            return;
        }

        if (pl.com.galnolix.pcpos7.application.main.AppFlags.getLoyaltyClient() == null) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Kody_wiadomosci"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_odswiezyc_kodow_wiadomosci_Funkcja_niedostępna"));
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Pobieranie_kodow_wiadomosci"));
        ProgressMonitor monitor = new ProgressMonitor2(progressDialog, 100L, false, 0);

        MessageCodeRefresher dialogTask = new MessageCodeRefresher(this, monitor);
        new Thread(dialogTask).start();

        try {
            monitor.waitForCompletion();
        } catch (TaskException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a product list source from the database tables and data sources, then opens the
     * product list editor with the current filter, unit converter, price levels and stock service.
     */
    final void openProductListEditor() {
        try {
            PriceListSource connection = DataSources.getPriceLists();
            ProductListSource pluginHandler = GroupViews.createProductList(DataSources.createSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getProducts()),
                    DataSources.getUnits(), DataSources.getCategories(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger(), connection,
                    DataSources.createSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getVatTables()),
                    DataSources.createSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getVatRates()),
                    DataSources.getGroups(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPriceCalculator()
            );
            // A creation failure is logged at INFO and shown with the exception attached, and no
            // editor opens.
            showWindow(AppSettings.getViews().createProductListEditor(this, pluginHandler, AppSettings.getViews().getProductFilter(), pl.com.galnolix.pcpos7.application.main.AppFlags.getUnitConverter(), new ProductListOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLocalSettings().getPriceLevels(), pl.com.galnolix.pcpos7.application.main.AppFlags.getStockService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getEditorContext()), true);
        } catch (ViewCreationException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_produktow"), ex);
        }
    }

    /**
     * The editor is read-only unless the exchange data format is Pcm72; the VAT rate, VAT table
     * and currency editors below follow the same rule.
     */
    final void openAssortmentEditor() {
        final boolean readOnly = !isPcm72DataFormat();
        try {
            AssortmentTree pluginHandler = GroupViews.createAssortmentTree(DataSources.getGroups(), getLogger());
            showWindow(AppSettings.getViews().createAssortmentEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.AppFlags.getEditorContext()), true);
        } catch (ViewCreationException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_asortymentow"), ex);
        }
    }

    final void openVatRatesEditor() {
        final boolean readOnly = !isPcm72DataFormat();
        try {
            // ładuje edytor stawek vat-u
            VatRateSource pluginHandler = DataSources.createVatRates(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getVatRates(), false);
            showWindow(AppSettings.getViews().createVatRateEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.AppFlags.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_stawek_vat"), ex);
        }
    }

    final void openVatTableEditor() {
        final boolean readOnly = !isPcm72DataFormat();
        try {
            VatTableSource pluginHandler = DataSources.createVatTables(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getVatTables());
            showWindow(AppSettings.getViews().createVatTableEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.AppFlags.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_stawek_vat"), ex);
        }
    }

    final void openCurrencyEditor() {
        final boolean readOnly = !isPcm72DataFormat();
        try {
            CurrencySource pluginHandler = EditorSources.createCurrencies(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getCurrencies());
            showWindow(AppSettings.getViews().createCurrencyEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.AppFlags.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_walut"), ex);
        }
    }

    /**
     * Catches every Exception, so any failure while reading the shop data or building the editor
     * leads to the same error dialog.
     */
    final void openShopEditor() {
        try {
            ShopData shopData;

            shopData = DataSources.getShop();

            showWindow(AppSettings.getViews().createShopEditor(this, shopData), true);
        } catch (Exception ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_sklepu"), ex);
        }
    }

    final void openCompanyDataEditor() {
        try {
            if (false) {
                throw (DataException) null;
            }
            // Company data is read before the editor is built. A CompanyDataException shows an
            // error dialog, while another DataException is only printed.
            ShopData pluginHandler = DataSources.getCompany();
            showWindow(AppSettings.getViews().createCompanyDataEditor(this, pluginHandler), true);
        } catch (CompanyDataException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_danych_firmy"), ex);
        } catch (DataException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each open...Panel method from here on shows the generic document view for one OperationMode;
     * they differ only in the mode passed.
     */
    final void openPayInPanel() {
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

    /**
     * The safe operation modes reuse the same document view, and nothing here checks the safe's
     * state first.
     */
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

    /**
     * Reads the thousand flag, card payment services and voucher issuers, builds the payment form
     * source and opens its editor; readOnly is fixed to true.
     */
    final void openPaymentFormEditor() {
        try {
            boolean enableThousand = pl.com.galnolix.pcpos7.application.main.AppFlags.getLocalSettings().isThousandEnabled();
            ICardPaymentServiceInfo[] cardPaymentServices = pl.com.galnolix.pcpos7.application.main.AppFlags.getCardPaymentManager().getRegisteredServices();
            VoucherIssuer[] voucherIssuers = pl.com.galnolix.pcpos7.application.main.AppFlags.getVoucherManager().getIssuers();
            PaymentFormSource pluginHandler = EditorSources.createPaymentForms(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getPaymentForms(), enableThousand, cardPaymentServices, voucherIssuers);
            final boolean readOnly = true;
            showWindow(AppSettings.getViews().createPaymentFormEditor(this, pluginHandler, readOnly, pl.com.galnolix.pcpos7.application.main.AppFlags.getEditorContext()), true);
        } catch (DataSourceException ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_form_platnosci"), ex);
        }
    }

  /**
   * The full menu is offered unless the data format is Pcm72. A printer device is created only
   * when AppFlags has a printer holder; otherwise null is passed on.
   */
  final void openOperatorListEditor() {
    boolean useFullMenu = !isPcm72DataFormat();

    try {
      PrinterDevice device = null;
      ViewGroup group = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getViewRoot(), getViewSettings());
      // Without a printer holder, the list is built with a null device.
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder() != null)
        device = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterProfile(), PrinterKind.PosPrinter, group);

      // Uses super.getViewSettings() rather than the override that the GroupViews.create call
      // above may reach through getViewSettings().
      EditableList model = ListFactory.create(new pl.com.galnolix.pcpos7.application.main.ItemSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getDataConfig()), super.getViewSettings(), device);
      showWindow(AppSettings.windows().create(this, model, useFullMenu, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (ViewCreationException e) {
      // All three failure types are logged at INFO and shown with the same message.
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"), e);
    } catch (PrinterException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"), e);
    } catch (PrinterInitException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"), e);
    }
  }

  /**
   * Card formats are read from the data directory; an EditorException is logged and shown.
   */
  final void openCardFormatEditor() {
    try {
      CardFormat format = EditorFactory.forCardFormats(pl.com.galnolix.pcpos7.application.main.AppPaths.getDataDir());
      showWindow(AppSettings.windows().create(this, format, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (EditorException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_formatow_kart"), e);
    }
  }

  /**
   * Customers are read from the owner and data directories, and the window gets the configured
   * customer list options.
   */
  final void openCustomerListEditor() {
    try {
      CustomerList list = EditorFactory.forCustomers(pl.com.galnolix.pcpos7.application.main.AppPaths.getOwnerDir(), pl.com.galnolix.pcpos7.application.main.AppPaths.getDataDir());
      showWindow(AppSettings.windows().create(this, list, AppSettings.windows().getCustomerListOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (EditorException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_klientow"), e);
    }
  }

  /**
   * Import is allowed only when the data format is not Pcm72, the inverse of the rule that makes
   * the assortment editor editable.
   */
  final void openCodeFormatEditor() {
    boolean importAllowed = !isPcm72DataFormat();
    try {
      CodeFormat format = EditorFactory.forCodeFormats(pl.com.galnolix.pcpos7.application.main.AppPaths.getDataDir());
      showWindow(AppSettings.windows().create(this, format, importAllowed, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (CodeFormatException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_formatow_kodow"), e);
    }
  }

  /**
   * Same import rule as the code format editor; categories are read from the format directory.
   */
  final void openCategoryEditor() {
    boolean importAllowed = !isPcm72DataFormat();
    try {
      CategoryList list = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getFormatDir(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger());
      showWindow(AppSettings.windows().create(this, list, new CategoryOptions(), importAllowed, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (CategoryException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_kategorii"), e);
    }
  }

  final void openImportConfigDialog() {
    boolean useFullMenu = true;
    try {
      // Non-short-circuit & evaluates the parameter lookup even when isPcm72DataFormat() is false,
      // so a ConfigException can still be raised and is logged, leaving useFullMenu true.
      useFullMenu = !(isPcm72DataFormat() & pl.com.galnolix.pcpos7.application.main.AppFlags.getExchangeConfig().getValue("ExchangeEngine", "PCM72_ImportConfigParam").equals("Y"));
    } catch (ConfigException e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
    }
    // The parameter configuration is wrapped as a source with no image; useFullMenu picks the menu
    // shown.
    DataAccess access = DataAccessFactory.create((ParamProvider) new pl.com.galnolix.paramconfig.ParamConfigSource(pl.com.galnolix.pcpos7.application.main.AppFlags.getParamConfig()), (BufferedImage) null, getViewSettings());
    showWindow(AppSettings.windows().create(this, access, useFullMenu, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
  }

  /**
   * Maps the POS type to a receipt type and product source and opens the receipt definitions
   * editor; for any other type both stay null.
   */
  final void openDocumentDialog() {
    try {
      ReceiptDefinition receiptDefinitions = pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptDefinitions();
      ProductSource productSource = null;
      Object reserved = null;
      ReceiptType receiptType;

      switch (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType()) {
        case PcPos7:
          receiptType = ReceiptType.PLAIN;
          // All four listed types take the product source name from the data configuration.
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getDataConfig().getSourceName();
          break;
        case PcPos7Gastronom:
          receiptType = ReceiptType.GASTRONOM;
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getDataConfig().getSourceName();
          break;
        case PcPos7GastronomNet:
          receiptType = ReceiptType.GASTRONOM_NET;
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getDataConfig().getSourceName();
          break;
        case PcPos7Petrol:
          receiptType = ReceiptType.PETROL;
          productSource = pl.com.galnolix.pcpos7.application.main.AppFlags.getDataConfig().getSourceName();
          break;
        default:
          receiptType = null;
          break;
      }

      ConfigDialogHost documentList = ReceiptEditorFactory.create(receiptDefinitions, this, receiptType, productSource, new DefaultCallback());
      showWindow(documentList, true);
    } catch (ParameterWriteException e) {
      // A ParameterWriteException is only logged, so the user sees no dialog and no window opens.
      pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
    }
  }

  /**
   * The CASHIER_SETTINGS operation must pass before the dialog is shown.
   */
  public void openLoyaltyDialog() {
    if (!runOperationWithoutTitle(pl.com.galnolix.pcpos7.application.main.Permission.CASHIER_SETTINGS, "")) {
      return;
    }

    showWindow(IconDialogs.create(this, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_16, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_32), true);
  }

  /**
   * With the promotion platform enabled only a message is shown; otherwise the LOYALTY operation
   * must pass before the rules dialog opens.
   */
  public void openMplatformRules() {
    if (pl.com.galnolix.pcpos7.application.main.AppFlags.isMPlatformEnabled()) {
      showInfo("M/platform (RAD3)", MessagesBundle.getInstance().getString("TMainAppFrame.W_przypadku_korzystania_z_systemu_lojalnosciowego_mplatform_rad3_w_celu_sprawdzenia_dostepnych_regul_systemu_mplatform_nalezy_skorzystac_z_przycisku_menu_rad3"));
    } else {
      if (!runOperationWithoutTitle(pl.com.galnolix.pcpos7.application.main.Permission.LOYALTY, "")) {
        return;
      }

      showWindow(ReceiptDialogs.create(this, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_16, pl.com.galnolix.pcpos7.application.main.IconSet.ICON_32, pl.com.galnolix.pcpos7.application.main.IconSet.RAD_RULES), true);
    }
  }

  /**
   * The list gets a full menu only when the format is not Pcm72 and the list itself is writable.
   */
  final void openDocumentList() {
    try {
      OperatorList documentList = EditorFactory.forOperators(pl.com.galnolix.pcpos7.application.main.AppPaths.getOwnerDir());
      boolean useFullMenu = !isPcm72DataFormat() && !documentList.isReadOnly();
      showWindow(AppSettings.windows().create(this, documentList, useFullMenu, pl.com.galnolix.pcpos7.application.main.AppFlags.getUiOptions()), true);
    } catch (EditorException e) {
      showError("", e.getMessage());
    }
  }

  /**
   * Uses the printer holder without a null check, so one must exist. Printer errors show only
   * their message, with an empty title.
   */
  final void openPrinterSettings() {
    try {
      ViewGroup group = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getViewRoot(), getViewSettings());
      PrinterDevice device = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterProfile(), PrinterKind.PosPrinter, group);
      showWindow(AppSettings.windows().create(this, device), true);
    } catch (PrinterException e) {
      showError("", e.getMessage());
    } catch (PrinterInitException e) {
      showError("", e.getMessage());
    }
  }

  final void openLabelScaleSettings() {
    try {
      ViewGroup group = GroupViews.create(pl.com.galnolix.pcpos7.application.main.AppPaths.getViewRoot(), getViewSettings());
      // Passes the fixed profile value 999 and the label-scale kind where openPrinterSettings
      // passes the configured printer profile.
      PrinterDevice device = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId(), 999, PrinterKind.LabelScale, group);
      showWindow(AppSettings.windows().create(this, device), true);
    } catch (PrinterException e) {
      showError("", e.getMessage());
    } catch (PrinterInitException e) {
      showError("", e.getMessage());
    }
  }

  /**
   * Builds the printer definition from the holder's printer id, so it too needs a holder.
   */
  final void openPrinterDefinitions() {
    try {
      PrinterDefinition printerDefinition = ItemViews.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterHolder().getPrinterId());
      showWindow(AppSettings.windows().create(this, printerDefinition), true);
    } catch (PrinterException e) {
      showError("", e.getMessage());
    }
  }

  /**
   * Returns true when any of three settings asks for a receipt prompt: the menu model, the
   * configuration snapshot, or settings2 when cashier and receipt printer are enabled and PREPAID
   * is available.
   */
  public boolean needsReceiptPrompt() {
    boolean result = false;

    // Values not listed leave result unchanged, so a later switch can still set it. For example,
    // menuModel NO with configuration YES_WITH_RECEIPT yields true.
    switch (menuModel) {
      case YES_NO_RECEIPT:
      case YES_WITH_RECEIPT:
      case YES_NO_RECEIPT_DEF:
      case YES_ON_RECEIPT_TAB_DEF:
        result = true;
        break;
    }

    switch (configuration) {
      case YES_NO_RECEIPT:
      case YES_WITH_RECEIPT:
      case YES_NO_RECEIPT_DEF:
      case YES_ON_RECEIPT_TAB_DEF:
        result = true;
        break;
    }

    if (pl.com.galnolix.pcpos7.application.main.AppFlags.isCashierEnabled() && pl.com.galnolix.pcpos7.application.main.AppFlags.isReceiptPrinterEnabled()) {
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.getPermissions().check(pl.com.galnolix.pcpos7.application.main.Permission.PREPAID) == AccessState.AVAILABLE) {
        // For settings2 only the two plain YES options count; the default and tab variants do not.
        switch (settings2) {
          case YES_NO_RECEIPT:
          case YES_WITH_RECEIPT:
            result = true;
            break;
        }
      }
    }

    return result;
  }

  /**
   * Returns a new model on every call.
   */
  public PanelModel createPanelModel() {
    return new DefaultPanelModel(this);
  }

  /**
   * Unless multiple receipts are allowed, an offline network state blocks the new receipt with a
   * message. Otherwise a receipt dialog is built, added as a tab, given the print flags, and the
   * background worker is started.
   */
  public void startNewReceipt(boolean allowMultipleReceipts, ProgressMonitor2 monitor) {
    if (!allowMultipleReceipts && !pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
      showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.W_trybie_on_line_utworzenie_wielu_paragonow_jest_zakazane"));
      return;
    }

    try {
      // newReceiptModel reads every sales setting afresh, so changes take effect on the next
      // receipt.
      ReceiptModel model = newReceiptModel();
      // The fixed arguments false, false, -1 are passed identically by every ReceiptDialog
      // built in this class, so a change here should be repeated in the
      // other places to keep the receipt windows consistent.
      ReceiptDialog dialog = new ReceiptDialog(this, model, ReceiptFactory.getDefaultContext(), monitor, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      // The dialog becomes a tab; the true argument is passed at every tab insertion in this
      // class.
      addTab(dialog, true);
      // Print-after-receipt and auto-print are separate flags, and both can be on at once.
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPrintAfterReceipt()) {
        dialog.enablePrintAfterReceipt();
      }
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAutoPrint()) {
        dialog.enableAutoPrint();
      }

      // Starts the worker only if none exists yet; see startBackgroundWorker.
      startBackgroundWorker();
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e);
      // Any failure here is fatal: exitProgram(true) skips every confirmation, closes the host and
      // ends the JVM.
      exitProgram(true);
    }
  }

  /**
   * Writes busy2, the flag isBusy reads; setBusy2 and isBusy2 use the separate busy field.
   */
  public synchronized void setBusy(boolean busy) {
    busy2 = busy;
  }

  /**
   * Returns the value last written by setBusy.
   */
  final synchronized boolean isBusy() {
    return busy2;
  }

  /**
   * Marks the frame busy through setBusy2, opens a receipt tab, loads the given text into it and
   * switches the light signal to Busy. Unlike startNewReceipt it neither applies the print flags
   * nor starts the worker.
   */
  public void createReceiptWithText(String xmlText, ProgressMonitor2 monitor) {
    try {
      setBusy2(true);
      ReceiptModel model = newReceiptModel();
      final ReceiptDialog dialog = new ReceiptDialog(this, model, ReceiptFactory.getDefaultContext(), monitor, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      addTab(dialog, true);
      // The text is loaded after the tab is added, so the dialog already sits in its tab while it
      // loads.
      dialog.loadText(xmlText);
      setLightSignalState(LightSignalState.Busy);
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e);
      // A failure ends the program, as in startNewReceipt.
      exitProgram(true);
    }
  }

  /**
   * Builds the order receipt first. A null from buildOrderReceipt means the order was refused or
   * failed and has already been reported, so null is passed on.
   */
  public ReceiptDialog createReceiptFromOrder(Order order, pl.com.galnolix.pos72db.ImportSettings settings, int mopType) {
    try {
      OrderReceipt receipt = buildOrderReceipt(order, settings, mopType);
      if (receipt == null) {
        return null;
      }

      // Order receipts are built with a null progress monitor.
      final ReceiptDialog dialog = new ReceiptDialog(this, receipt, ReceiptFactory.getDefaultContext(), null, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      addTab(dialog, true);
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPrintAfterReceipt()) {
        dialog.enablePrintAfterReceipt();
      }
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAutoPrint()) {
        dialog.enableAutoPrint();
      }

      startBackgroundWorker();
      return dialog;
    } catch (Exception e) {
      // Any exception after the build is shown and null returned; the program keeps running,
      // unlike the plain receipt methods.
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), "Bład podczas tworzenia paragonu na podstawie zamówienia", e);
      return null;
    }
  }

  /**
   * Checks the network here and buildShipmentReceipt checks again; both show a message and return
   * null when offline.
   */
  public ReceiptDialog createReceiptFromShipment(Shipment shipment) {
    try {
      if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
        showInfo("", "W trybie on-line nie jest możliwa fiskalizacja przesyłki!");
        return null;
      }

      OrderReceipt receipt = buildShipmentReceipt(shipment);
      if (receipt == null) {
        return null;
      }

      final ReceiptDialog dialog = new ReceiptDialog(this, receipt, ReceiptFactory.getDefaultContext(), null, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      addTab(dialog, true);
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPrintAfterReceipt()) {
        dialog.enablePrintAfterReceipt();
      }
      if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAutoPrint()) {
        dialog.enableAutoPrint();
      }

      startBackgroundWorker();
      return dialog;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), "Bład podczas tworzenia paragonu na podstawie zamówienia", e);
      return null;
    }
  }

  /**
   * Builds the dialog but does not add it: the caller must place it in a tab and start the worker.
   */
  public ReceiptDialog createReceiptFromWzDocument(Order order, int mopType) {
    try {
      if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
        showInfo("", "W trybie on-line nie jest możliwa fiskalizacja WZ-tki!");
        return null;
      }

      ReceiptModel model = newReceiptModel();
      // The order description is copied only when present and not empty.
      if ((order.getDescription() != null) && (order.getDescription().length() > 0)) {
        model.getCustomer().setDescription(order.getDescription());
      }

      // The source document number is set before the order lines are imported.
      model.setSourceDocumentNumber(order.getNumber());
      model.importOrder(order, null,
              createProgressMonitor(
                      MessagesBundle.getInstance().getString("TVEReceipt.Import_towarow_na_paragon"), 100,
                      true, false, false, true));

      final ReceiptDialog dialog = new ReceiptDialog(this, model, ReceiptFactory.getDefaultContext(), null, AppSettings.windows().getOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrintOptions(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDiscountOptions(), dirty, false, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getReceiptFlags());
      return dialog;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), "Bład podczas tworzenia paragonu na podstawie zamówienia", e);
      return null;
    }
  }

  /**
   * Returns an imported and already paid order receipt, or null when offline or on failure. On
   * failure the partly built receipt is cancelled, closed and disposed.
   */
  public OrderReceipt buildOrderReceipt(Order order, pl.com.galnolix.pos72db.ImportSettings settings, int mopType) {
    if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
      showInfo("", "W trybie on-line nie jest możliwa realizacja zamówienia");
      return null;
    }

    ProgressMonitor2 monitor;
    OrderReceipt receipt = null;
    try {
      // The model from newReceiptModel is cast to OrderReceipt; if it is of another type, the
      // ClassCastException lands in the catch below and null is returned.
      receipt = (OrderReceipt) newReceiptModel();
      receipt.setOrderNumber(order.getNumber());
      receipt.setCustomerId(order.getCustomerId());
      // Cash-only is set only for document type 33 with subtype 0; every other pair leaves it
      // false.
      receipt.setCashOnly((order.getDocumentType() == 33) && (order.getDocumentSubtype() == 0));
      // Any non-null value in field 15 flags the receipt.
      if (order.getField(15) != null) {
        receipt.setFlagged(true);
      }
      if (order.getDiscountCard() != null) {
        // The order's discount card code is added to the receipt customer before the lines are
        // imported.
        receipt.getCustomer().addDiscountCode(order.getDiscountCard().getCode(), null, false);
      }
      receipt.setExtraData(order.getExtraData());

      monitor = createProgressMonitor(
              MessagesBundle.getInstance().getString("TVEReceipt.Import_towarow_na_paragon"),
              100,
              true, false, false, true);
      // Import runs with the given settings and a progress monitor, after all header values are in
      // place.
      receipt.importOrder(order, settings, monitor);

      // A receipt with a payment state is marked paid and closed at once, and ReceiptCompletion is
      // attached as its listener.
      if (receipt.getPaymentState() != null) {
        receipt.getPaymentState().setPaid(true);
        receipt.getPaymentState().setClosed(true);
        receipt.getPaymentState().setListener(new ReceiptCompletion(receipt));
      }

      // mopType 1, 9 and 14 select primary, secondary and tertiary mode; any other value selects
      // none of them.
      switch (mopType) {
        case 1:
          receipt.setPrimaryMode(true);
          break;
        case 9:
          receipt.setSecondaryMode(true);
          break;
        case 14:
          receipt.setTertiaryMode(true);
          break;
      }

      return receipt;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), "Błąd podczas tworzenia paragonu na podstawie zamówienia od odbiorcy.", e);
      e.printStackTrace();
      // Cleanup runs cancel, close, dispose in that order; a DocumentException during it is
      // printed and null is still returned.
      if (receipt != null) {
        try {
          receipt.cancel();
          receipt.close(true, null);
          receipt.dispose();
        } catch (DocumentException ex) {
          ex.printStackTrace();
        }
      }

      return null;
    }
  }

  /**
   * Same pattern as buildOrderReceipt for a shipment: offline check, cast, shipment set, import,
   * payment marked paid and closed. A failure cleans up and returns null.
   */
  public OrderReceipt buildShipmentReceipt(Shipment shipment) {
    if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getNetworkState().isOnline()) {
      showInfo("", "W trybie on-line nie jest możliwa realizacja zamówienia");
      return null;
    }

    ProgressMonitor2 monitor;
    OrderReceipt receipt = null;
    try {
      receipt = (OrderReceipt) newReceiptModel();
      receipt.setShipment(shipment);
      monitor = createProgressMonitor(
              MessagesBundle.getInstance().getString("TVEReceipt.Import_towarow_na_paragon"),
              100,
              true, false, false, true);
      receipt.importShipment(shipment, monitor);

      if (receipt.getPaymentState() != null) {
        receipt.getPaymentState().setPaid(true);
        receipt.getPaymentState().setClosed(true);
        receipt.getPaymentState().setListener(new ReceiptCompletion(receipt));
      }

      return receipt;
    } catch (Exception e) {
      pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), "Błąd podczas tworzenia paragonu na podstawie zamówienia od odbiorcy.", e);
      e.printStackTrace();
      if (receipt != null) {
        try {
          receipt.cancel();
          receipt.close(true, null);
          receipt.dispose();
        } catch (DocumentException ex) {
          ex.printStackTrace();
        }
      }

      return null;
    }
  }

  // Builds a new receipt model from the current sales settings.
  private ReceiptModel newReceiptModel() throws DocumentException, ReceiptException {
    // Every value is read from the configuration on each call, so a new receipt reflects the
    // settings in force at that moment.
    ReceiptPrintMode taxOptions = AppSettings.getConfig().getTaxOptions();
    PriceRoundingMode priceOptions = AppSettings.getConfig().getPriceOptions();
    boolean printCopy = AppSettings.getConfig().isPrintDuplicate();
    boolean splitReceipt = AppSettings.getConfig().isSplitReceipt();
    boolean separateSummary = AppSettings.getConfig().isSeparateVat();
    boolean roundTotals = AppSettings.getConfig().isRoundTotal();
    boolean requireTaxNumber = AppSettings.getConfig().isPrintSummary();
    boolean partialPayments = AppSettings.getConfig().isOverrideStock();
    boolean isOpen = AppSettings.getConfig().isKeepOpen();
    boolean changeAsPayment = AppSettings.getConfig().isCashCredit();
    Amount minCash = AppSettings.getConfig().getMinAmount();
    Amount maxCash = AppSettings.getConfig().getMaxAmount();
    boolean autoClose = AppSettings.getConfig().isAutoReceipt();
    boolean mandatoryCustomer = AppSettings.getConfig().isRequireCustomer();
    boolean autoPrint = AppSettings.getConfig().isAutoPrint();
    // Debt is allowed only when a parameter configuration exists and reports itself enabled.
    boolean allowDebt = pl.com.galnolix.pcpos7.application.main.AppFlags.isParamConfigAvailable() ? pl.com.galnolix.pcpos7.application.main.AppFlags.getParamConfig().isEnabled() : false;
    boolean outputTotals = AppSettings.getConfig().isShowTotals();
    boolean prepaidFirst = false;
    // prepaidFirst comes from the configuration in simple mode only; elsewhere it is false.
    if (pl.com.galnolix.pcpos7.application.main.AppFlags.isSimpleMode()) {
      prepaidFirst = AppSettings.getConfig().isPrepaid();
    }
    boolean fixedPrice = AppSettings.getConfig().isForceSale();
    SplitStrategy splitStrategy = AppSettings.getConfig().getSplitStrategy();
    int decimalPlaces = AppSettings.getConfig().getDecimalPlaces();
    boolean overrideVat = false;
    // Tax override applies to the four listed POS types; petrol, PosAdmin and any other type get
    // false.
    switch (pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType()) {
      case PcPos7:
      case PcPos7Gastronom:
      case PcPos7GastronomNet:
      case MiniMarket:
        overrideVat = AppSettings.getConfig().isOverrideTax();
        break;
    }

    // The factory takes positional arguments, so their order must match its parameter list
    // exactly; the fourth, false, is fixed.
    return ReceiptFactory.create(taxOptions, splitReceipt, printCopy, false, separateSummary, roundTotals, requireTaxNumber, new PosReceiptAdapter(this), partialPayments, isOpen, changeAsPayment, minCash, maxCash, autoClose, priceOptions, mandatoryCustomer, autoPrint, allowDebt, outputTotals, prepaidFirst, fixedPrice, splitStrategy, decimalPlaces, overrideVat);
  }

    /**
     * Creates or reuses a receipt tab for a table. The caller's flag or the fiscal service must
     * allow multiple receipts, the optional table dialog can cancel, free receipt tabs are reused,
     * and only when none exists is a new receipt built from the current settings.
     */
    public void createReceipts(boolean allowMultiple, ProgressMonitor2 selfProgress, int tableIndex)
    {
        if (allowMultiple || pl.com.galnolix.pcpos7.application.main.AppFlags.getFiscalService().isMultipleReceiptsAllowed())
        {
            // The dialog is created and given the table number even when the setting keeps it from
            // being shown.
            TableDialog dlg = new TableDialog(this, createPanelModel(), AppSettings.getUi().getKeyboardLayout());
            dlg.setTableNumber(tableIndex);
            boolean asktable = false;
            if(AppSettings.getConfig().isTableDialogEnabled()){
                asktable = true;
            }
            if (asktable){
                showWindow(dlg, true);
                // Cancelling the table dialog ends the method with nothing changed.
                if (!dlg.isConfirmed()){return;}
            }
            boolean found = false;
            int tab = -1;
            TabContainer ic = this.getTabContainer();
            // The loop does not stop at the first free tab: each free receipt tab receives the
            // table data, is selected in turn and triggers startBackgroundWorker, so the last free
            // tab ends up selected.
            for (int i = 0; i < getTabCount(); i++) {
                TabPanel c = ic.getTabAt(i);
                if ((c instanceof ReceiptPanel)) {
                    ReceiptPanel rp = (ReceiptPanel)c;
                    if (rp.isFree()){
                        Receipt re = rp.getReceipt();
                        // The caller's table index is written first and replaced by the dialog's
                        // number when the dialog was shown.
                        re.setTableNumber(tableIndex);
                        try {
                            if(asktable){
                                // Descriptions longer than 255 characters are cut to 255 before
                                // being stored.
                                re.getExtension(ExtensionType.RECEIPT_GASTRO).setDescription(StringUtils.truncate(dlg.getDescription(), 255));
                                re.setTableNumber(dlg.getTableNumber());
                                if(dlg.getCustomer() != null && dlg.getCustomer().getAddress() != null
                                        && !dlg.getCustomer().getAddress().isEmpty()){
                                    // The customer address is copied only when the dialog has a
                                    // customer with a non-empty address.
                                    re.getCustomer().setAddress(dlg.getCustomer().getAddress(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService().find(""));
                                }
                                // Both values are logged at INFO together with the receipt UUID.
                                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano opis rachunku: %s (TransactionUUID: %s)", dlg.getDescription(), re.getUuid()));
                                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano numer stolika: %s (TransactionUUID: %s)", dlg.getTableNumber(), re.getUuid()));
                            }
                            found = true;
                            selectTab(i);
                            startBackgroundWorker();
                        } catch (Exception ex) {
                            pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
                            // A failure in any reused tab ends the program through
                            // exitProgram(true).
                            exitProgram(true);
                        }
                    }
                }
            }
            // When a free tab was reused, no new receipt is created.
            if (found){
                return;
            }
            
            
            ReceiptPrintMode receipt_type = AppSettings.getConfig().getReceiptType();
            PriceRoundingMode receipt_template = AppSettings.getConfig().getReceiptTemplate();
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
            // Buffered mode comes from the replication configuration only when replication is
            // enabled.
            boolean buffered = pl.com.galnolix.pcpos7.application.main.AppFlags.isReplicationEnabled() ? pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReplicationConfig().isBuffered() : false;
            boolean verifyID = AppSettings.getConfig().isVerifyId();
            boolean printOnPOS = false;
            // Printing on the POS printer requires a POS printer to be available.
            if(pl.com.galnolix.pcpos7.application.main.AppFlags.isPosPrinterAvailable()) printOnPOS = AppSettings.getConfig().isPrintOnPos();
            boolean showTotals = AppSettings.getConfig().isShowTotals();
            SplitStrategy splitStrategy = AppSettings.getConfig().getSplitStrategy();
            int receiptRemarks = AppSettings.getConfig().getReceiptRemarks();
            
            try {
                // Positional factory call; its argument order must match the factory and differs
                // from newReceiptModel's.
                Receipt re = ReceiptFactory.create(receipt_type, allow_payment_cash, allow_payment_card, false, allow_payment_multiple, allow_bonus_card, allow_fiscal_printer, new PosReceiptAdapter(this), allow_fiscal_invoice, allow_discounts, allow_afterround, (min_transaction_value), (max_transaction_value), asktips, receipt_template, closepaymentdialog, revertSteps, buffered, verifyID, printOnPOS, showTotals,
                        splitStrategy, receiptRemarks, false);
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
                
                // The panel gets the caller's tableIndex, while the receipt itself may carry the
                // number chosen in the dialog.
                ReceiptPanel rp = new ReceiptPanel(this, re, ReceiptFactory.getDefaultContext(), selfProgress, AppSettings.getUi().getReceiptViewSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService(), dirty, true, false, tableIndex, pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayService());
                addTab(rp, true);
                startBackgroundWorker();
            } catch (Exception ex) {
                pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
                exitProgram(true);
            }
        } else {
            // Without permission for multiple receipts only a warning is shown.
            showWarning("", MessagesBundle.getInstance().getString("TMainAppFrame.W_trybie_on_line_utworzenie_wielu_paragonow_jest_zakazane"));
        }
    }
    
    /**
     * Same structure as createReceipts for takeaway delivery orders, gated by the extra module:
     * free tabs are reused, otherwise a new receipt is built, and either way the user must confirm
     * a description dialog.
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
                                // Table -1, takeaway, delivery and a required customer are set
                                // before the dialog, so they stay set if the user cancels.
                                re.setTableNumber(-1);
                                re.setTakeaway(true);
                                re.setDelivery(true);
                                re.getCustomer().setRequired(true);
                                DescriptionDialog cc = new DescriptionDialog(this, new FieldOptions(true,false,false),AppSettings.getUi().getTextKeyboardLayout(), re.getCustomer(), FieldLayout.of(pl.com.galnolix.pcpos7.application.main.Documents.getCustomerFields(), pl.com.galnolix.pcpos7.application.main.Documents.getRequiredFields()), pl.com.galnolix.pcpos7.application.main.AppFlags.getKeyboardService(), AppSettings.getUi().getDialogSettings());
                                if (description != null){ 
                                    // A supplied description pre-fills the dialog; with null the
                                    // dialog keeps its own value.
                                    cc.setDescription(description);
                                }
                                showWindow(cc, true);
                                // Cancelling returns at once, leaving any later free tabs
                                // untouched.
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
                    // The same settings as in createReceipts, read inline; the argument order must
                    // match the factory.
                    Receipt re = ReceiptFactory.create(AppSettings.getConfig().getReceiptType(),
                            AppSettings.getConfig().isPaymentCashAllowed(),
                            AppSettings.getConfig().isPaymentCardAllowed(),
                            false,
                            AppSettings.getConfig().isMultiplePaymentAllowed(),
                            AppSettings.getConfig().isBonusCardAllowed(),
                            AppSettings.getConfig().isFiscalPrinterAllowed(),
                            new PosReceiptAdapter(this),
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
                    re.setTakeaway(true);
                    re.setTableNumber(-1); //numer stolika
                    re.setDelivery(true);
                    re.getCustomer().setRequired(true);
                    DescriptionDialog cc = new DescriptionDialog(this, new FieldOptions(true,false,false),AppSettings.getUi().getTextKeyboardLayout(), re.getCustomer(), FieldLayout.of(pl.com.galnolix.pcpos7.application.main.Documents.getCustomerFields(), pl.com.galnolix.pcpos7.application.main.Documents.getRequiredFields()), pl.com.galnolix.pcpos7.application.main.AppFlags.getKeyboardService(), AppSettings.getUi().getDialogSettings());
                    if (description != null){
                        cc.setDescription(description);
                    }

                    showWindow(cc, true);

                    if (!cc.isConfirmed()){return;}

                    re.getExtension(ExtensionType.RECEIPT_GASTRO).setDescription(StringUtils.truncate(cc.getDescription(), 255));
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, String.format("Zapisano opis rachunku: %s (TransactionUUID: %s)", cc.getDescription(), re.getUuid()));
                    // New takeaway panels always use table -1.
                    rp = new ReceiptPanel(this, re, ReceiptFactory.getDefaultContext(), selfProgress, AppSettings.getUi().getReceiptViewSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService(), dirty, true, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayService());


                    addTab(rp, true);

                    startBackgroundWorker();
                    

                } catch (Exception ex) {
                    pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
                    exitProgram(true);
                }
            }else{
                // Without the extra module the same message is used as title and text.
                showError(MessagesBundle.getInstance().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"),MessagesBundle.getInstance().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"));
            }
        } else {
            showWarning("", MessagesBundle.getInstance().getString("TMainAppFrame.W_trybie_on_line_utworzenie_wielu_paragonow_jest_zakazane"));
        }
    }

    /**
     * Starts the background worker on a daemon thread, only while none exists, and only when the
     * terminal is not in offline mode and the worker setting is enabled.
     */
    void startBackgroundWorker() {       
        if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().isOfflineMode())
            if (AppSettings.getConfig().isBackgroundWorkerEnabled()){
                if (backgroundWorker==null) {
                    backgroundWorker = new BackgroundWorker(this);
                    Thread t = new Thread(backgroundWorker);
                    // A daemon thread does not keep the JVM alive, so exit need not stop the
                    // worker first.
                    t.setDaemon(true);
                    t.start();
                }
            }
    }

    /**
     * Finishes every free receipt tab. A Throwable from any tab is printed and ends the loop,
     * leaving later tabs unfinished.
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
     * Returns the first receipt tab whose UUID text equals the argument ignoring case, or null
     * when none does.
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
     * Opens the receipt behind an order. An existing tab is simply selected; otherwise the receipt
     * is read and, if it belongs to the current shift's cashier, loaded into free tabs or a new
     * one, else shown in a details dialog.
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
            // An already open receipt only needs its tab selected and the order unlocked.
            if (tab!=-1){
                selectTab(tab);
                order.setLocked(false);
                return;
            }

            re = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getReceiptRepository().readReceipt(order.getReceiptId(), false);
            // The fiscal service is synchronised after the read and before the cashier comparison.
            pl.com.galnolix.pcpos7.application.main.AppFlags.getFiscalService().synchronize();
            // Only receipts of the current shift's cashier are opened for editing; others go to
            // the details dialog.
            if (re.getHeader().getShift().getCashier().compareTo(pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().getCurrentShift().getCashier())==0){
                boolean found = false;

                TabContainer ic = this.getTabContainer();
                for (int i = 0; i < getTabCount(); i++) {
                    TabPanel c = ic.getTabAt(i);
                    if ((c instanceof ReceiptPanel)) {
                        ReceiptPanel rp = (ReceiptPanel) c;
                        if (rp.isFree()){
                            found = true;
                            // Every free tab receives the receipt and is selected, as in
                            // createReceipts.
                            rp.setReceipt(re);
                            selectTab(i);
                        }
                    }
                }
                if (!found){
                    // With no free tab, a new receipt panel with table -1 is added.
                    addTab(new ReceiptPanel(this, re, ReceiptFactory.getDefaultContext(), selfProgress, AppSettings.getUi().getReceiptViewSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinterService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDictionaryService(), dirty, true, false, -1, pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayService()), true);
                }
                order.setLocked(false);
                // A receipt with lock information has its lock reapplied through the lock manager.
                if (!re.getLockInfo().isEmpty()) {
                    ReceiptFactory.getInstance().getLockManager().lock(re.getLockInfo());
                }
            } else {
                ReceiptFilter filter = new ReceiptFilter();
                filter.setReceiptId(order.getReceiptId());
                JLabel label  = new JLabel(MessagesBundle.getInstance().getString("TMainAppFrame.Szczegoly_rachunku"));
                Font f = AppSettings.getConfig().getFont();
                // The label uses the configured font name, bold, at size 18.
                label.setFont(new Font(f.getName(), Font.BOLD, 18));
                showWindow(new ReceiptDetailsDialog(this, filter, pl.com.galnolix.pcpos7.application.main.IconSet.CANCEL, label), true);
            order.setLocked(false);

            }
        } catch (Exception ex) {
            // On failure the error is shown; the order's setLocked(false) call is not reached on
            // this path.
            pl.com.galnolix.pcpos7.application.main.AppFlags.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), ex);
        }
    }

    /**
     * Creates a new transfer dialog, stores it in statusBar and returns its tab index, or -1 when
     * it is not added.
     */
    int showReceiptDialog(boolean closeAfterSend, ProgressMonitor2 monitor) {
        
        this.statusBar = this.createTransferDialog(monitor);
        
        // With a tab-based receipt option the dialog is added only when the terminal's transfer
        // option is YES_NO_RECEIPT or YES_WITH_RECEIPT; any other receipt option adds it in every
        // case.
        if (AppSettings.getConfig().getReceiptTabOption() == ReceiptOption.YES_ON_RECEIPT_TAB 
         || AppSettings.getConfig().getReceiptTabOption() == ReceiptOption.YES_ON_RECEIPT_TAB_DEF) {
            if (pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().getTransferOption() == ReceiptOption.YES_NO_RECEIPT 
             || pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().getTransferOption() == ReceiptOption.YES_WITH_RECEIPT) {
                return addTab(this.statusBar, true);
            } else {
                // The dialog built above stays in statusBar even though no tab holds it.
                return -1;
            }
        } else {
            return addTab(this.statusBar, true);
        }
    }
    
    /**
     * A new dialog, with its own confirmation prompt, on each call.
     */
    public TransferDialog createTransferDialog(ProgressMonitor2 selfProgress)
    {
        return new TransferDialog(this, selfProgress, AppSettings.getUi().getKeyboardLayout(), new ConfirmationPrompt(this, MessagesBundle.getInstance().getString("TMainAppFrame.Potwierdz_przekazanie_rachunkow")));
    }
    
    public TransferDialog getTransferDialog()
    {
        return statusBar;
    }

    /**
     * Returns null for kinds the constructor did not register.
     */
    public DataAccess<String, BufferedImage> getCachedImage(ImageCacheKind imageSource) {
        return imageCache.get(imageSource);
    }
    
    /**
     * Shows the login dialog over all cashiers and returns whether the login was accepted.
     */
    @Override
    public boolean confirmCashierLogin() throws NotFoundException {
        CashierLoginModel ld = new CashierLoginModel(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getCashierRepository().getAll(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getCashierRepository());
        pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().getCurrentShift().getCashier();
        showWindow(LoginDialogs.createLoginDialog(this, ld, new LoginValidator()), true);
        
        return ld.isAccepted();
    }
    
    /**
     * Closes the cashier shift. It refuses while a receipt or tab is open, stops the background
     * worker, logs out directly or through a fiscal logout printout, then turns the screen off and
     * checks for a pending update close.
     */
    public boolean closeShift(pl.com.galnolix.pcpos7.application.main.Cashier cashier, boolean billing, String FiscalCommandHint) {
        try {
            if (!canProceedWithoutReceipt())
                return false;
                
            if (!canEndOperatorShift())
                return false;
            // The background worker is stopped before logout.
            closePendingTask();
            
            // A given cashier is logged out directly; with null, the fiscal logout task runs with
            // the hint and billing flag in the terminal's logout mode.
            if (cashier != null)
                pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().logout(cashier, true);
            else {
                // * WYLOGOWANIE KASJERA Z OBUSLUGA DRUKARKI FISKALNEJ    
                FiscalLogoutTask prt = new FiscalLogoutTask(this, FiscalCommandHint, billing); 
                pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().logoutWithPrint(prt, pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalConfig().getLogoutMode());
            }    
        } catch (ShiftException e) {
            // One shift exception can produce both the warning and the error; the method returns
            // false either way.
            if (e.isShiftNotOpen())
                showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Zamkniecie_zmiany_kasjera"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_zamknac_zmiany_Zmiana_nie_jest_otwarta"));
            
            if (e.isFailure()) {
                pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.SEVERE, e.getMessage(), e);
                showError("", MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_wylogowania_kasjera"), e);                
            }
            
            return false;
        }
        

        // The screen goes off and the update check runs only after a successful logout.
        setScreenMode(ScreenMode.Off);
        closeAppAfterUpdate();
        return true;
    }

    /**
     * Closes the application after an update only when a message was recorded, the
     * close-after-download setting is on and no dialog is active.
     */
    private void closeAppAfterUpdate(){
        if (lastMessage != null){
            
            if (connectionControl.getBoolean("SoftwareUpdate", "CloseAppAfterDownload", false)){
                if (activeDialog == null){
                    // invokeLater queues the task on the event thread, so it runs after the
                    // current event has finished.
                    EventQueue.invokeLater(new CloseAfterUpdateTask(this));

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
    
    /**
     * Refreshing the main view runs the card day report for each service that offers one.
     */
    @Override
    public void refreshMainView() {
        // * odswiez zawartosc ekranu glowne
        runCardDayReport();
    }
    
    /**
     * Periodic fiscal report: permission, no open receipt and a non-zero parameter font, then a
     * dialog for start date, end date and short or full choice before the fiscal service prints.
     */
    public void runPeriodicReport() {
       if (!runOperationWithoutTitle(pl.com.galnolix.pcpos7.application.main.Functions.PERIODIC_FISCAL_REPORT, MessagesBundle.getInstance().getString("TMainAppFrame.Raport_fiskalny_okresowy")))
            return;
                
        if (!canProceedWithoutReceipt())
            return;
        
        // * sprawdzenie czy wybrano 0 font dla parametrow raportu
        if (AppSettings.getConfig().getReportParamsFont().getSize() == 0) {
            // A font size of 0 is rejected before the parameter dialog is built.
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_wykonywania_raportu_okresowego"), MessagesBundle.getInstance().getString("TMainAppFrame.Rozmiar_fontu_dla_parametrow_raportu_nie_moze_byc_0"));
            return;
        }
            
        ArrayList pars = new ArrayList();
        
        // The parameters sit at positions (0,0), (0,1) and (0,2); label widths and margins only
        // affect layout.
        ReportParameter startDate = new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Data_poczatkowa"), ParameterKind.DATE, 0, 0);
        startDate.setLabelWidth(50);
        startDate.setHeight(25);
        startDate.setMargins(2, 5, 2, 5);
        pars.add(startDate);
        
        ReportParameter endDate = new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Data_koncowa"), ParameterKind.DATE, 0, 1);
        endDate.setHeight(25);
        endDate.setLabelWidth(68);
        endDate.setMargins(2, 5, 2, 5);
        pars.add(endDate);
        
        ReportParameter shortReport = new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Raport_skrocony"), ParameterKind.NO_YES_COMBO, 0, 2);        
        shortReport.setHeight(25);
        shortReport.setMargins(2, 5, 2, 5);
        
        pars.add(shortReport);
        
        ReportParamsDialog fd = new ReportParamsDialog(this, pars, MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_sprzedazy"), false, AppSettings.getConfig().isTouchMode(),
            pl.com.galnolix.pcpos7.application.main.IconSet.REPORT, 
            pl.com.galnolix.pcpos7.application.main.IconSet.OK, 
            pl.com.galnolix.pcpos7.application.main.IconSet.CANCEL, 
            pl.com.galnolix.pcpos7.application.main.IconSet.KEYBOARD, 
            pl.com.galnolix.pcpos7.application.main.IconSet.CLEAR, 
            pl.com.galnolix.pcpos7.application.main.IconSet.UP, 
            pl.com.galnolix.pcpos7.application.main.IconSet.DOWN);
        showWindow(fd, true);
        
        // Any missing value ends the method without printing.
        if (startDate.getValue() == null || endDate.getValue() == null || shortReport.getValue() == null)
            return;
        
        final FiscalService ds = pl.com.galnolix.pcpos7.application.main.AppFlags.getFiscalService();
        try {
            ReportMode r;
            
            // Yes selects SHORT, anything else FULL.
            if (shortReport.isYes())
                r = ReportMode.SHORT;
            else
                r = ReportMode.FULL;
            
            // Print failures are shown with the exception message.
            ds.printPeriodicReport(startDate.getDate(), endDate.getDate(), r);
        } catch (Exception e) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_wykonywania_raportu_okresowego"), e.getMessage(), e);
        }
    }

    
    /**
     * Builds a cash document for the operation and opens its dialog; requires no open receipt and
     * an open cashier shift.
     */
    public void handleCashMovement(final CashOperation operation) {
        if (!canProceedWithoutReceipt())
            return;
        
        try {            
            // * wymagana otwarta zmiana kasjera
            if (!pl.com.galnolix.pcpos7.application.main.AppFlags.getCashierSession().getCurrentShift().isOpen()) {   
                String msg;
                
                // PAY_IN gets the deposit message; every other operation, including the safe ones,
                // gets the withdrawal message.
                if (operation == CashOperation.PAY_IN)
                    msg = MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_wykonac_wplaty");
                else
                    msg = MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_wykonac_wyplaty");
                
                showWarning(msg, MessagesBundle.getInstance().getString("TMainAppFrame.Zmiana_kasjera_nie_jest_otwarta"));

                return;
            }

            boolean sfe = false;
            // sfe is true only for safe open and safe close and is passed into document creation.
            if (operation == CashOperation.SAFE_CLOSE || operation == CashOperation.SAFE_OPEN)
                sfe = true;

            CashDocument document = pl.com.galnolix.pcpos7.application.main.Documents.createCashDocument(operation, 
                                                                      pl.com.galnolix.pcpos7.application.main.AppFlags.getCashRegister(), 
                                                                      AppSettings.getConfig().getCashDocumentOptions(), sfe, false);
            
            boolean safe = true;
            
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
            
            // The dialog is modal; errors anywhere above are logged and shown.
            showWindow(AppSettings.getUi().createCashDocumentDialog(this, document, safe, true), true);
            
        } catch (Exception e) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", e);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_edycji_dokumentu_wplaty_wyplaty"), e);
        }
    }

	/**
	 * Requires OPEN_DRAWER, then opens the drawer, counts the opening and records an event for the
	 * current cashier.
	 */
	@Override
	public void openCashDrawer() {
		if (runOperationWithoutTitle(Permissions.OPEN_DRAWER, MessagesBundle.getInstance().getString("TMainAppFrame.Otwarcie_szuflady"))) {
			AppFlags.getPrinter().openDrawer();
			
			AppFlags.getDatabase().getDrawerCounter().recordDrawerOpening();
			
			try {
				AppFlags.getEventRegistry().registerDrawerOpening(AppFlags.getSession().getCashier().getId());
			} catch (NotFoundException ex) {
				AppFlags.getLogger().log(
						Level.INFO,
						MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_zapisu_zdarzenia_otwarcia_szuflady"),
						ex);
			}
		}
	}
	
	/**
	 * Builds a four-page panel of customers, tariff phone, contract and a receipt page. The
	 * customer and phone sources feed the contract generator, and the phone source also feeds the
	 * receipt.
	 */
	@Override
	public void showContractPanels() {
		try {	
			Page[] pages = new Page[4];
			
			CustomerFinder customerFinder = CustomerFinders.create(
					DataProviders.getCustomerStore(), 
					DataProviders.getCustomerGroupStore());
			CustomerDataSource customerSource = new CustomerDataSource(customerFinder, DataProviders.getCustomerStore(), getLogger());
			pages[0] = new CustomerPanel(
					customerSource, this, ButtonIcons.LIST, 
					new CustomerListOptions(true, true, false), AppSettings.getLayouts().getCustomerLayout(), 
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, AppSettings.getOptions().getCustomerSearchMode());
			
			PhoneDataSource phoneSource = new PhoneDataSource(getLogger(), new TariffCatalog());
			pages[1] = new TariffPhonePanel(
					phoneSource, this, ButtonIcons.PHONE, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN,
					IconSet.SMALL, ButtonIcons.OK, 
					IconSet.LARGE, ButtonIcons.CANCEL, 
					AppSettings.getOptions().getKeypadLayout(), AppSettings.getOptions().getFontSize());
			
			// Tworzę dane do contractorGenerator
			String s1 = AppFlags.getConfig().getString("Crm", "OoProgram", ""); 
			// Crm section keys supply the generator's program, host and port, with defaults when
			// absent.
			String s2 = AppFlags.getConfig().getString("Crm", "OoIp", "127.0.0.1"); 
			int i1 = AppFlags.getConfig().getInt("Crm", "OoPort", 8001);

			ArrayList l = new ArrayList<String>();
			// Contract file names are read from PlikUmowy, PlikUmowy1, PlikUmowy2 and so on up to
			// index 99, stopping at the first blank value: with values a, b and blank the list is
			// [a, b].
			for (int i = 0; i < 100; i++) {
				String s = AppFlags.getConfig().getString("Crm", "PlikUmowy" + (i == 0 ? "" : Integer.toString(i)), ""); 
				if (s.trim().length() == 0)
					break;
				l.add(s);
			}
			// The raw list is copied into a String array for the generator.
			String as[] = new String[l.size()];
			for (int i = 0; i < l.size(); i++) {
				as[i] = (String)l.get(i);
			}
			String s3 = AppFlags.getConfig().getString("Crm", "KatalogUmow", ""); 

			String s4 = AppFlags.getConfig().getString("Crm", "NazwaDrukarki", ""); 
			ContractGenerator contractGenerator = new ContractGenerator(getLogger(), s1, s2, i1, as, s3, s4, AppFlags.getSession().getCashier().getName());
			ContractPanel contractPanel = new ContractPanel(
					contractGenerator, this, ButtonIcons.DOCUMENT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

			// These listeners link the customer and phone pages to the contract generator.
			customerSource.addListener(new CustomerContractListener(this, contractGenerator));
			phoneSource.addListener(new PhoneContractListener(this, contractGenerator));

			pages[2] = contractPanel;
			
			ReceiptPrintMode k = AppSettings.getOptions().getReceiptPrintMode(); 
			PriceRoundingMode j = AppSettings.getOptions().getPriceRoundingMode(); 
			boolean b1 = AppSettings.getOptions().isDiscountAllowed(); 
			boolean b2 = AppSettings.getOptions().isPriceChangeAllowed(); 
			boolean b3 = AppSettings.getOptions().isQuantityChangeAllowed(); 
			boolean b4 = AppSettings.getOptions().isReturnAllowed(); 
			boolean b5 = AppSettings.getOptions().isCustomerRequired(); 
			boolean b6 = AppSettings.getOptions().isBarcodeSearchEnabled(); 
			boolean b7 = AppSettings.getOptions().isNameSearchEnabled(); 
			boolean b8 = AppSettings.getOptions().isPluSearchEnabled(); 
			Amount m1 = AppSettings.getOptions().getMinDiscount(); 
			Amount m2 = AppSettings.getOptions().getMaxDiscount(); 
			boolean b9 = AppSettings.getOptions().isItemMergingEnabled();
			boolean b10 = AppSettings.getOptions().isVoidAllowed(); 
			boolean b11 = AppSettings.getOptions().isNegativeStockAllowed(); 
			boolean b13 = AppFlags.isLoyaltyEnabled() ? AppFlags.getDatabase().getLoyalty().isActive() : false; 
			boolean b14 = AppSettings.getOptions().isPriceDisplayed(); 
			boolean b15 = AppFlags.isExtendedMode() ? AppSettings.getOptions().isExtendedPricing() : false; 
			boolean b16 = AppSettings.getOptions().isSerialNumbersEnabled();  
			SplitStrategy e = AppSettings.getOptions().getSplitStrategy();
			int maxQuantity = AppSettings.getOptions().getMaxQuantity();
    		
			try {
				// Positional factory call built from the options read above; the argument order
				// must match the factory.
				ReceiptModel receiptModel = ReceiptFactory.create(k, b2, b1, false, b3, b4,
							b5, new PosReceiptAdapter(this), b6, b7, b8,
							m1, m2, 
							b9, j, b10, b11, b13, b14,
							b15, b16, e, maxQuantity, false);
				
				receiptModel.getHeader().setCashierName(AppFlags.getSession().getCashier().getName());

				// This receipt source gets false, where the sales page in showSaleRtvPanels passes
				// true.
				ReceiptDataSource receiptSource = new ReceiptDataSource(receiptModel, false, getLogger());
				
				pages[3] = new CrmReceiptPanel(
						receiptSource, this, ButtonIcons.RECEIPT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
						ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

				phoneSource.addListener(new ReceiptItemListener(this, receiptSource));
				
			} catch (Exception e1) {
				AppFlags
						.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),
								MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e1);
				// Shown, then rethrown, so the outer catch prints it and the paged panel is not
				// displayed.
				throw e1;
			}
							
			showPanel(new PagedPanel(pages, this, ButtonIcons.PHONE, ButtonIcons.CANCEL, IconSet.LARGE, MessagesBundle.getInstance().getString("TMainAppFrame.Umowa_z_klientem"), AppSettings.getOptions().getTabStyle(), AppSettings.getOptions().getFontSize(), AppSettings.getColorScheme()), true);
			
		} catch (Exception e) {
			// Any failure while building the pages is only printed; nothing is shown to the user.
			e.printStackTrace();
		}
	}	
	
	/**
	 * Builds a six-page panel: two goods pages from separate layout files, warranty phone,
	 * customers, the warranty page and a receipt page that both goods pages feed.
	 */
	@Override
	public void showSaleRtvPanels() {
		try {
			
			// Layout paths join the home directory, cardPanels and the file name with the platform
			// file separator.
			String plik = System.getProperty("file.separator");
			String plikKonfiguracji = AppFlags.getPaths().getHomeDir() + plik + "cardPanels" + plik + "rtvpanels1.xml"; 
			
			Page[] pages = new Page[6]; 
			
			StockStore f1 = DataProviders.getStockStore();
			GroupView groupView = GroupViews.create(
					DataProviders.adapt(AppFlags.getDatabase().getProducts()),
					DataProviders.getUnitStore(), DataProviders.getTaxStore(),
					AppFlags.getLogger(), f1, DataProviders.adapt(AppFlags.getDatabase().getPrices()),
					DataProviders.adapt(AppFlags.getDatabase().getStocks()), DataProviders.getGroupStore(),
					AppFlags.getPriceFormatter());

			GoodsDataSource goodsSource = new GoodsDataSource(
					groupView, DataProviders.adapt(AppFlags.getDatabase().getProducts()), 
					DataProviders.getUnitStore(), DataProviders.getTaxStore(), getLogger());

			pages[0] = new GoodsPanel(
					goodsSource, this, ButtonIcons.LIST, AppSettings.getLayouts().getGoodsLayout(), new GoodsListOptions(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, true, plikKonfiguracji, 
					AppFlags.getPanelStyles());
			
			plikKonfiguracji = AppFlags.getPaths().getHomeDir() + plik + "cardPanels" + plik + "rtvpanels2.xml";
			
			// The second goods page gets its own group view and data source, separate from the
			// first.
			GroupView groupView1 = GroupViews.create(
					DataProviders.adapt(AppFlags.getDatabase()
							.getProducts()), DataProviders.getUnitStore(), DataProviders
							.getTaxStore(), AppFlags.getLogger(), f1,
					DataProviders.adapt(AppFlags.getDatabase()
							.getPrices()), DataProviders.adapt(AppFlags.getDatabase()
							.getStocks()), DataProviders.getGroupStore(), AppFlags
							.getPriceFormatter());

			GoodsDataSource goodsSource1 = new GoodsDataSource(
					groupView1, DataProviders.adapt(AppFlags.getDatabase()
							.getProducts()), DataProviders.getUnitStore(), DataProviders
							.getTaxStore(), getLogger());

			pages[1] = new GoodsPanel(
					goodsSource1, this, ButtonIcons.LIST, AppSettings.getLayouts().getGoodsLayout(),
							new GoodsListOptions(), ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, 
							true, plikKonfiguracji, AppFlags.getPanelStyles());				
			
			WarrantyPhoneDataSource phoneSource = new WarrantyPhoneDataSource(getLogger(), new WarrantyCatalog());
			pages[2] = new WarrantyPhonePanel(
					phoneSource, this, ButtonIcons.PHONE, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN,
					IconSet.SMALL, ButtonIcons.OK, 
					IconSet.LARGE, ButtonIcons.CANCEL, 
					AppSettings.getOptions().getKeypadLayout(), AppSettings.getOptions().getFontSize());
			
			CustomerFinder customerFinder = CustomerFinders.create(
					DataProviders.getCustomerStore(), 
					DataProviders.getCustomerGroupStore());
			CustomerDataSource customerSource = new CustomerDataSource(customerFinder, DataProviders.getCustomerStore(), getLogger());
			pages[3] = new CustomerPanel(
					customerSource, this, ButtonIcons.LIST, 
					new CustomerListOptions(true, true, false), AppSettings.getLayouts().getCustomerLayout(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, AppSettings.getOptions().getCustomerSearchMode());
			
			
			// Tworzę dane do contractorGenerator
			String s1 = AppFlags.getConfig().getString("Crm", "OoProgram", ""); 
			String s2 = AppFlags.getConfig().getString("Crm", "OoIp", "127.0.0.1");
			int i1 = AppFlags.getConfig().getInt("Crm", "OoPort", 8001);

			ArrayList l = new ArrayList<String>();
			for (int i = 0; i < 100; i++) {
				// Warranty file names follow the same numbering as the contract files, under
				// PlikGwarancji keys.
				String s = AppFlags.getConfig().getString("Crm", "PlikGwarancji" + (i == 0 ? "" : Integer.toString(i)), ""); 
				if (s.trim().length() == 0)
					break;
				l.add(s);
			}
			String as[] = new String[l.size()];
			for (int i = 0; i < l.size(); i++) {
				as[i] = (String)l.get(i);
			}
			String s3 = AppFlags.getConfig().getString("Crm", "KatalogUmow", ""); 

			String s4 = AppFlags.getConfig().getString("Crm", "NazwaDrukarki", ""); 
			WarrantyGenerator warrantyGenerator = new WarrantyGenerator(getLogger(), s1, s2, i1, as, s3, s4, AppFlags.getSession().getCashier().getName());
			WarrantyPanel warrantyPanel = new WarrantyPanel(
					warrantyGenerator, this, ButtonIcons.DOCUMENT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

			customerSource.addListener(new CustomerWarrantyListener(this, warrantyGenerator));
			// The phone listener also receives the customer source, unlike its counterpart in
			// showContractPanels.
			phoneSource.addListener(new PhoneWarrantyListener(this, warrantyGenerator, customerSource));

			pages[4] = warrantyPanel;
			
			ReceiptPrintMode k = AppSettings.getOptions().getReceiptPrintMode(); 
			PriceRoundingMode j = AppSettings.getOptions().getPriceRoundingMode(); 
			boolean b1 = AppSettings.getOptions().isDiscountAllowed(); 
			boolean b2 = AppSettings.getOptions().isPriceChangeAllowed(); 
			boolean b3 = AppSettings.getOptions().isQuantityChangeAllowed(); 
			boolean b4 = AppSettings.getOptions().isReturnAllowed(); 
			boolean b5 = AppSettings.getOptions().isCustomerRequired(); 
			boolean b6 = AppSettings.getOptions().isBarcodeSearchEnabled();
			boolean b7 = AppSettings.getOptions().isNameSearchEnabled(); 
			boolean b8 = AppSettings.getOptions().isPluSearchEnabled(); 
			Amount m1 = AppSettings.getOptions().getMinDiscount();
			Amount m2 = AppSettings.getOptions().getMaxDiscount();
			boolean b9 = AppSettings.getOptions().isItemMergingEnabled(); 
			boolean b10 = AppSettings.getOptions().isVoidAllowed(); 
			boolean b11 = AppSettings.getOptions().isNegativeStockAllowed(); 
			boolean b13 = AppFlags.isLoyaltyEnabled() ? AppFlags.getDatabase().getLoyalty().isActive() : false;
			boolean b14 = AppSettings.getOptions().isPriceDisplayed(); 
			boolean b15 = AppFlags.isExtendedMode() ? AppSettings.getOptions().isExtendedPricing() : false;
			boolean b16 = AppSettings.getOptions().isSerialNumbersEnabled();
			SplitStrategy e = AppSettings.getOptions().getSplitStrategy();
			int maxQuantity = AppSettings.getOptions().getMaxQuantity();
		
			try {
				ReceiptModel receiptModel = ReceiptFactory.create(k, b2, b1, false, b3, b4,
						b5, new PosReceiptAdapter(this), b6, b7, b8,
						m1, m2,
						b9, j, b10, b11, b13, b14,
						b15, b16, e, maxQuantity, false);
				
				receiptModel.getHeader().setCashierName(AppFlags.getSession().getCashier().getName());

				ReceiptDataSource receiptSource = new ReceiptDataSource(receiptModel, true, getLogger());
				
				pages[5] = new CrmReceiptPanel(
						receiptSource, this, ButtonIcons.RECEIPT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
						ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

				// Both goods sources add to the same receipt source.
				goodsSource.addListener(new ReceiptItemListener(this, receiptSource));
				goodsSource1.addListener(new ReceiptItemListener(this, receiptSource));

			} catch (Exception e1) {
				AppFlags
						.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),
								MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e1);
				throw e1;
			}
			
			showPanel(new PagedPanel(pages, this, ButtonIcons.PHONE, ButtonIcons.CANCEL, IconSet.LARGE, MessagesBundle.getInstance().getString("TMainAppFrame.Sprzeda\u017c_rtv"), AppSettings.getOptions().getTabStyle(), AppSettings.getOptions().getFontSize(), AppSettings.getColorScheme()), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Feeds 5 units of paper; a device error is logged and shown.
	 */
	@Override
	public void ejectPaper() {
		try {
			AppFlags.getPrinter().feedPaper(5);
		} catch (DeviceException e) {
			AppFlags.getLogger().log(Level.INFO, "", e);
			showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), 
					MessagesBundle.getInstance().getString("TMainAppFrame.Nie_udaje_sie_wysunac_papieru"), e);
		}
	}

	/**
	 * Creates a receipt for the fiscal flag and shows it in a print dialog.
	 */
	@Override
	public void printReceipt(boolean isFiscal) {
		try {
			Receipt receipt = AppFlags.createReceipt(isFiscal);
			showWindow(ReceiptDialogs.create(this, receipt, new ReceiptPrintOptions(isFiscal)), true);
		} catch (Exception e) {
			AppFlags.getLogger().log(Level.INFO, "", e);
			showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), "", e);
		}
	}

	void reportPrintError() {
		// Builds an exception carrying a fixed message and a nested cause, purely so showError
		// has something to display.
		DeviceException e = new DeviceException(MessagesBundle.getInstance().getString("TMainAppFrame.Komunikat_msg"), new Exception(
				MessagesBundle.getInstance().getString("TMainAppFrame.Wyjatek")));
		
		// The fixed exception is attached so the error dialog has details to show.
		AppFlags.showError(
				MessagesBundle.getInstance().getString("TVEReceiptPayment.Blad_podczas_wydruku_paragonu_na_drukarce"),
				MessagesBundle.getInstance().getString("TMainAppFrame.String_jakis"), e);
	}

	/**
	 * Asks for a graphic template file and prints it with a fresh data source; template errors are
	 * only printed.
	 */
	void printXmlFromTemplate() {
		try {
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
				fileChooser.setDialogTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Wskaz_plik_XML_z_szablonem_graficznym"));

				// The home path is joined to printFormats without a separator, so getHomeDir()
				// must end with one for the folder to sit inside it; mkdir creates only that one
				// level.
				File dir = new File(AppFlags.getPaths().getHomeDir() + "printFormats");
				if (!dir.exists())
					dir.mkdir();
				fileChooser.setCurrentDirectory(dir);
			}
			
			// The chooser is opened with no parent, so it is not tied to this frame.
			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				String fname = fileChooser.getSelectedFile().getPath();

				ProgressMonitor2 m = createProgressMonitor(
					MessagesBundle.getInstance().getString("TMainAppFrame.Drukowanie"),
					100,
					true,
					false,
					true,
					true);

				FormDataSource data = FormTemplates.createDataSource();
				AppFlags.getFormPrinter().printGraphic(FormTemplates.load(fname), data, true, m);
			}
		} catch (FormException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as printXmlFromTemplate for text templates, but template errors are shown to the
	 * user.
	 */
	void printTextFromTemplate() {
		try {
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
				fileChooser.setDialogTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Wskaz_plik_XML_z_szablonem_tekstowym"));

				File dir = new File(AppFlags.getPaths().getHomeDir() + "printFormats");
				if (!dir.exists())
					dir.mkdir();
				fileChooser.setCurrentDirectory(dir);
			}
			
			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				String fname = fileChooser.getSelectedFile().getPath();
				
				PrintService printer = AppFlags.getFormPrinter();

				ProgressMonitor2 m = createProgressMonitor(
					MessagesBundle.getInstance().getString("TMainAppFrame.Drukowanie"),
					100,
					true,
					false,
					true,
					true);

				FormDataSource data = FormTemplates.createDataSource();
				printer.printText(FormTemplates.load(fname), data, m);
			}
			
		} catch (FormException e) {
			AppFlags.showError(
					MessagesBundle.getInstance().getString("TMainAppFrame.Blad_wydruku"),
					e.getMessage(), e);
		}
	}
	
	/**
	 * Backs up the database to bfname with a progress monitor; success is only logged, while
	 * failure is logged and shown.
	 */
	@Override
	public void backupDatabase(String bfname) {
		try {
			ProgressMonitor2 m = createProgressMonitor(
				MessagesBundle.getInstance().getString("TMainAppFrame.Trwa_backup_bazy_danych"), 
				0, 
				true, 
				false, 
				false, 
				true);
			
			AppFlags.getDatabase().backup(m, bfname, "", false);
			getLogger().log(Level.INFO, MessagesBundle.getInstance().getString("TMainAppFrame.Backup_bazy_danych_zakonczony"));
		} catch (DatabaseException ex) {
			getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_Backupu_bazy_danych"), ex);
			showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_Backupu_bazy_danych"), ex);
		}
	}

	/**
	 * Ends the application. An interactive call checks tabs, asks for confirmation and permission,
	 * and runs the configured backup; a command-line call skips all of that. If closing the host
	 * throws, the flag is reset and the program keeps running; otherwise the light turns off,
	 * session and AppFlags shut down and the JVM exits.
	 */
	@Override
	public void exitProgram(boolean fByCommandLine) {
		if (!fByCommandLine) {
			if (!canEndOperatorShift ())
				return;
	
			if (askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Pytanie"), MessagesBundle.getInstance().getString("TMainAppFrame.Czy_chcesz_zakonczyc_dzialanie_aplikacji")) != DialogResult.YES)
				return;
			
			if (!runOperationWithoutTitle(Permissions.EXIT_PROGRAM, MessagesBundle.getInstance().getString("TMainAppFrame.Wyjscie_z_programu")))
				return;
	
			// An empty backup file name after trimming skips the backup.
			String fname = PanelsManager.getBackupFile(AppFlags.getConfig()).trim();
			if (fname.length() > 0) {
				backupDatabase(fname);
			}
		}
		// closing is set before the host closes, so isClosing returns true during that close.
		closing = true;
		try {
			if (frameHost != null) frameHost.close(fByCommandLine);
		} catch (Throwable e) {
			getLogger().log(Level.SEVERE, "[TMainAppFrame.funExitProgram()] ", e);
			// A failed close undoes the flag and returns without exiting.
			closing = false;
			return;
		}
		
		setLightSignalState(LightSignalState.Off);		
		
		AppFlags.getSession().close();
		AppFlags.shutdown();
		
		// System.exit(0) ends the JVM, so nothing after this call runs.
		System.exit(0);
	}
	
	@Override
	public void restartView() {
		// Restarting the view is a lock without forced logout, so the authorization prompt
		// applies.
		lockSession(false);
	}

  /**
   * Locks the session after the receipt and tab checks; del skips the authorization prompt. On
   * success the worker stops, the session logs out, the light turns off and a pending update close
   * is checked.
   */
  @Override
  public void lockSession(boolean del) {
    if(!canProceedWithoutReceipt())return;
    if(!canEndOperatorShift()) return;
    try {
      boolean ret = false;
      if (del) {
        ret = true;
      } else {
        ret =AppSettings.getAuthorizer().authorize( Permission.LOCK_SESSION, MessagesBundle.getInstance().getString("TMainAppFrame.Czy_zablokowac_sesje"));
      }
      if(ret){
        closePendingTask();
        AppFlags.getSessionManager().logout();
        setLightSignalState(LightSignalState.Off);
        closeAppAfterUpdate();
      }
    }
    catch (NotFoundException e) {
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),e.getMessage(),e);
    }
  }
  
  /**
   * Prepares the start window and opens it for the current session in full cashier mode; any
   * exception shows an error.
   */
  @Override
  public void openStartWindow()  {
    
    if(!canProceedWithoutReceipt())return;
    try {
  
        getStartWindow().prepare(true);
        
        UserSession session = AppFlags.getSessionManager().getSessionRegistry().getCurrentSession();
  
        getStartWindow().open( session,
                            StartMode.CASHIER_FULL);

    } catch (Exception e) {
        showError("Nie uda\u0142o si\u0119 otworzy\u0107 okna startowego SCO ", e.getMessage(),e);
    }
  
  }

  /**
   * Stops the worker and shows the operator-change login dialog; a cancelled login is silent,
   * while other session errors are shown.
   */
  @Override
  public void changeOperator() {
    
    if(!canProceedWithoutReceipt())return;
    if(!canEndOperatorShift()) return;
    try {
      closePendingTask();
      AppFlags.getSessionManager().showLoginDialog(LoginDialogCause.LDC_OperatorChange,new OperatorChangeCallback(this));
    }
    catch (NotFoundException e) {
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),e.getMessage(),e);
    }
    catch (SessionException e){
      if(!e.isCancelled())showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),e.getMessage(),e);
    }
  }

  
  /**
   * A card sale needs only a closed receipt; cardRefund below also needs CARD_REFUND
   * authorization.
   */
  void cardSale()
    {
    if(!canProceedWithoutReceipt())return;
    showWindow(AppSettings.getWindowFactory().createCardPaymentEditor(this, ICardPaymentEditor.CP_Direction.CPD_Sale),true);
		}

  void cardRefund()
    {
    if(!canProceedWithoutReceipt())return;
    if(!AppSettings.getAuthorizer().authorize( Permission.CARD_REFUND, "Zwrot na kart\u0119 p\u0142atnicz\u0105"))return;
    showWindow(AppSettings.getWindowFactory().createCardPaymentEditor(this, ICardPaymentEditor.CP_Direction.CPD_Refund),true);
		}
  
  /**
   * A null editor from the factory leaves nothing on screen.
   */
  @Override
  public void showOperatorList() {
    if(!runOperationWithoutTitle(AccessRight.CASH_STATE_CONTROL,MessagesBundle.getInstance().getString("TMainAppFrame.Kontrola_stanu_kasy"))){ return;}
    try {
      
        ConfigDialogHost l=AppSettings.getWindowFactory().createOperatorListEditor(this, AppFlags.getSessionManager().getSessionRegistry().getCurrentSession());  
        if(l!=null)showWindow(l,true);
    }
    catch (Exception e) {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"),e);
    }
    
  }
  
  
   /**
    * Inventory uses the configured warehouse and requires the INVENTORY right.
    */
   void showInventory() {
      
      if(!runOperationWithoutTitle(AccessRight.INVENTORY,MessagesBundle.getInstance().getString("TMainAppFrame.Inwentaryzacja"))){ return;}
      OrderSource osrc = OrderSourceFactory.create(AppSettings.getConfig().getWarehouse(), AppFlags.getDatabase());
      showWindow(AppSettings.getWindowFactory().createInventoryEditor(this, osrc),true);
  }

  /**
   * The server version stays empty when it cannot be read; the about window still opens.
   */
  void showSystemInfo() {
      String serverVersion = "";
      try{serverVersion = AppFlags.getDatabase().getServerVersion();}catch(ParameterWriteException e){e.printStackTrace();}
      showAboutWindow(ButtonIcons.logo,IconSet.appIcon, AppFlags.getAppVersion(),serverVersion,System.getProperty("java.version"),AppFlags.getBuildInfo());
  }
  
  /**
   * Stock report: four yes/no parameters, then a quantities query with the services, prepaid and
   * hidden flags and a report window.
   */
  void showStockReport()
    {
    if(!runOperationWithoutTitle(Permission.STOCK_REPORT," ")){ return;}
    try
    {
    	ArrayList<ReportParameter> params = new ArrayList<ReportParameter>();
        String text;
        ReportParameter param;
                
        text = new String(MessagesBundle.getInstance().getString("TMainAppFrame.Pokaz_pozycje_zerowe"));
        // Encoding and decoding with the same charset leaves the text unchanged; the call declares
        // UnsupportedEncodingException, which is why the method catches that type.
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        // The position arguments are (0,2), (0,3), (0,5) and (0,4) in list order, so list index
        // and position differ for the last two.
        param = new ReportParameter(text, ParameterKind.NO_YES_COMBO, 0, 2);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        params.add(param);
   
      text = new String(MessagesBundle.getInstance().getString("TMainAppFrame.Czy_uwzgledniac_towary_ukryte"));
      text = new String(text.getBytes("UTF-8"), "UTF-8");
      param = new ReportParameter(text, ParameterKind.NO_YES_COMBO, 0, 3);
      param.setLabelWidth(25);
      param.setInsets(5, 5, 5, 5);
      // The three inclusion questions default to 1; the zero-positions question has no default.
      param.setValue("1");
      params.add(param);
      
    text = new String(MessagesBundle.getInstance().getString("TMainAppFrame.Czy_uwzgledniac_prepaidy"));
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        param = new ReportParameter(text, ParameterKind.NO_YES_COMBO, 0, 5);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        param.setValue("1");
        params.add(param);
    
    text = new String(MessagesBundle.getInstance().getString("TMainAppFrame.Czy_uwzgledniac_uslugi"));
    text = new String(text.getBytes("UTF-8"), "UTF-8");
    param = new ReportParameter(text, ParameterKind.NO_YES_COMBO, 0, 4);
    param.setLabelWidth(25);
    param.setInsets(5, 5, 5, 5);
    param.setValue("1");
    params.add(param);
        

      
      ReportParamsDialog pdlg = new ReportParamsDialog(this, params, MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_stanow_magazynowych"), false, AppSettings.getConfig().isTouchMode(), IconSet.dialogIcon, IconSet.okIcon, IconSet.cancelIcon, IconSet.keyboardIcon, IconSet.clearIcon, IconSet.UP, IconSet.DOWN);
      
      showWindow(pdlg,true);
        if(!pdlg.isConfirmed()) return;
        
	// Options are indexed like params; an entry stays null when its parameter has no value.
	ReportOption rparams[] = new ReportOption[params.size()];
        
        boolean posZero = false;
        boolean prepaid=false;
        // When its parameter has no value, hidden keeps true, while the other flags keep false.
        boolean hidden=true;
        boolean services=false;
        
          // For each answered question, '1' sets the flag true with the Yes text; anything else
          // sets it false with the No text.
          if(params.get(0).getValue() != null)
          {
          	posZero = false;
          	text = MessagesBundle.getInstance().getString("TMainAppFrame.Nie"); 
        		if(params.get(0).getValue().equals("1"))
        		{
                                  posZero = true;
                                  text = MessagesBundle.getInstance().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[0] = ReportOptionFactory.textOption(params.get(0).getLabel(),  text);
          }

                  // Index 1, the hidden-goods option, sets hidden.
                  if(params.get(1).getValue() != null)
          {
          	// An answered question first resets hidden to false, so only '1' keeps it true.
          	hidden = false;
          	text = MessagesBundle.getInstance().getString("TMainAppFrame.Nie"); 
        		if(params.get(1).getValue().equals("1"))
        		{
                    hidden = true;
                    text = MessagesBundle.getInstance().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[1] = ReportOptionFactory.textOption(params.get(1).getLabel(),  text);
          }
                  
          // Index 2, the prepaid option, sets prepaid.
          if(params.get(2).getValue() != null)
          {
              prepaid = false;
              text = MessagesBundle.getInstance().getString("TMainAppFrame.Nie"); 
        		if(params.get(2).getValue().equals("1"))
        		{
                                  prepaid = true;
                                  text = MessagesBundle.getInstance().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[2] = ReportOptionFactory.textOption(params.get(2).getLabel(),  text);
          }

          
                    // Index 3, the services option, sets services.
                    if(params.get(3).getValue() != null)
          {
          	services = false;
          	text = MessagesBundle.getInstance().getString("TMainAppFrame.Nie"); 
        		if(params.get(3).getValue().equals("1"))
        		{
                    services = true;
                    text = MessagesBundle.getInstance().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[3] = ReportOptionFactory.textOption(params.get(3).getLabel(),  text);
          }
          

                
		// The query takes services, prepaid and hidden in that order; posZero only reaches the
		// report builder.
		RecordCursor d = AppFlags.getDatabase().getReports().stockQuantities(services,prepaid,hidden);
    // The true flag is fixed for quantity reports.
    ReportData options = ReportDataFactory.create(ReportKind.ReportQuantity, true);

    showWindow(ReportBuilder.build(this, d, MessagesBundle.getInstance().getString("TMainAppFrame.Stany_towaru_na_magazynie"), posZero, options, null, ReportKind.ReportQuantity, rparams),true);
    }
    catch(ParameterWriteException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_stanow_towarow"),e);
    }
    catch(DataException e)
      {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_stanow_towarow"),e);
    }
    catch(UnsupportedEncodingException e)
        {
        AppFlags.getLogger().log(Level.INFO,"",e);
        showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_stanow_towarow"),e);
    }
 }
 
    /**
     * Requires the stocktake analysis right and opens the analysis with empty column arrays; data
     * errors are only printed.
     */
    public void showStocktakeAnalysis(DataRecord docRec) {

        if (!runOperationWithoutTitle(Permission.STOCKTAKE_ANALYSIS, "Analiza remanentu")) {
            return;
        }
        try {
            showWindow(AppSettings.getWindowFactory().createStocktakeAnalysis(this,
                    docRec,
                    new String[0],
                    new String[0],
                    MessagesBundle.getInstance().getString("TMainAppFrame.Analiza_remanentu_Spis_z_natury")),
                    true);
        } catch (DataException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Operation history: two date parameters, then a history query and a report window; no
     * permission check runs first.
     */
    public void showOperationHistory()
    {
    try
    {
    	ArrayList<ReportParameter> params = new ArrayList<ReportParameter>();
        String text;
        ReportParameter param;

        text = new String(MessagesBundle.getInstance().getString("TMainAppFrame.Data_poczatkowa"));
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        param = new ReportParameter(text, ParameterKind.DATE, 0, 2);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        	// The start date is given default 0 and the end date default 1, which the ReportParameter
        	// interprets.
        	param.setDefaultDate(0);
        params.add(param);

        text = new String(MessagesBundle.getInstance().getString("TMainAppFrame.Data_koncowa"));
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        param = new ReportParameter(text, ParameterKind.DATE, 0, 3);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        	param.setDefaultDate(1);
        params.add(param);

      ReportParamsDialog pdlg = new ReportParamsDialog(this, params, MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_historii_operacji"), false, AppSettings.getConfig().isTouchMode(), IconSet.dialogIcon, IconSet.okIcon, IconSet.cancelIcon, IconSet.keyboardIcon, IconSet.clearIcon, IconSet.UP, IconSet.DOWN);
      showWindow(pdlg,true);
        if(!pdlg.isConfirmed()) return;

        ReportOption rparams[] = new ReportOption[params.size()];
        // Every parameter becomes a text option with its raw value, in list order.
        for(int i=0; i<params.size();i++)
        	rparams[i] = ReportOptionFactory.textOption(params.get(i).getLabel(), params.get(i).getValue());

        int idx = 0;
        boolean posZero = false;
      
        // idx walks the list in order: start date first, then end date.
        DateFormatter date1 = params.get(idx++).getDate();
        
        DateFormatter date2=params.get(idx++).getDate();
        
        // The end date moves one day forward before the query.
        date2.addDays(1);
        date2.adjustTime(1);

        RecordCursor d = AppFlags.getDatabase().getReports().operationHistory(date1, date2);
        
    showWindow(AppSettings.getWindowFactory().createReportWindow(this, d, MessagesBundle.getInstance().getString("TMainAppFrame.Historia_operacji_na_sejfie"), posZero, rparams),true);
    }
catch(ParameterWriteException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(DataException e)
      {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(UnsupportedEncodingException e)
                  {
                  AppFlags.getLogger().log(Level.INFO,"",e);
                  showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(DateException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(DataFormatException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"),MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
  }
  
  /**
   * A DateException is treated as a closed safe and reported as such.
   */
  void showSafeReport(){
  try{
    showWindow(new SafeReportView(this, IconSet.mainIcon), true);
  }catch(DateException e){
    showError(MessagesBundle.getInstance().getString("TMainAppFrame.Sejf_jest_zamkniety"),
              MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_utworzyc_raportu_poniewaz_sejf_jest_zamkniety"));
  }

  }

    /**
     * Sales report: the default range runs from the start of today to 23:59:59, with card number
     * and cashier filters. After confirmation nine preset options describe the choices, and the
     * sales query feeds the report.
     */
    void showSalesReport() {
        if (!runOperationWithoutTitle(Permission.SALES_REPORT, " ")) {
            return;
        }

        try {

            DateFormatter firstDate = Clock.startOfDay(Clock.now());
            DateFormatter lastDate = firstDate.copy();
            // The default end keeps the start date and sets 23:59:59.
            lastDate.setTime(23, 59, 59);

            ReportParameter field;
            ArrayList<ReportParameter> params = new ArrayList<>();

            // --- Data od - do
            field = new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Data_poczatkowa"), ParameterKind.DATE_TIME, 0, 0);
            // Position arguments: start (0,0), end (2,0), card (0,3), cashier (0,2).
            field.setHeight(25);
            field.setWidth(40);
            field.setInsets(5, 0, 0, 20);
            field.setDate(firstDate);
            params.add(field);

            field = new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Data_koncowa"), ParameterKind.DATE_TIME, 2, 0);
            field.setHeight(25);
            field.setInsets(5, 0, 0, 0);
            field.setDate(lastDate);
            params.add(field);

            // --- dodatkowo numer karty
            field = new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Numer_karty_klienta"), ParameterKind.TEXT, 0, 3);
            field.setWidth(75);
            field.setHeight(25);
            field.setInsets(5,20,0,20);
            params.add(field);

            // --- Filtr Kasjerów
            field = new ReportParameter(MessagesBundle.getInstance().getString("TMainAppFrame.Wybrany_kasjer"), ParameterKind.CASHIERPANEL, 0, 2);
            field.setHeight(25);
            field.setInsets(5, 0, 0, 20);
            params.add(field);

            //---------------------------------------------
            // Interfejs dialogowy dla raportu sprzedażowego
            //---------------------------------------------
            ReportParamsDialog dialog = new ReportParamsDialog(
                    this,
                    params,
                    MessagesBundle.getInstance().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_sprzedazy"),
                    true,
                    AppSettings.getConfig().isTouchMode(),
                    IconSet.REPORT,
                    IconSet.OK,
                    IconSet.CANCEL,
                    IconSet.KEYBOARD,
                    IconSet.CLEAR,
                    IconSet.UP,
                    IconSet.DOWN
            );

            showWindow(dialog, true);
            // Cancelling, or leaving either date empty below, ends the method.
            if (!dialog.isConfirmed()) {
                return;
            }

            if (params.get(0).getValue() == null || params.get(1).getValue() == null) {
                return;
            }

            // Preset slots 2 and 8 come from the cashier and card parameters, at list positions 3
            // and 2.
            ReportOption[] presetOptions = new ReportOption[9];
            presetOptions[0] = ReportOptionFactory.textOption(params.get(0).getLabel(), params.get(0).getValue());
            presetOptions[1] = ReportOptionFactory.textOption(params.get(1).getLabel(), params.get(1).getValue());
            presetOptions[2] = ReportOptionFactory.keyedOption(params.get(3).getLabel(), params.get(3).getValue(), OptionKey.CashierSelected);
            presetOptions[3] = ReportOptionFactory.choiceOption(MessagesBundle.getInstance().getString("TMainAppFrame.Pokaz_pozycje_zerowe"), new String[]{MessagesBundle.getInstance().getString("TVEFormEditor.Nie"), MessagesBundle.getInstance().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.SkipZeros);
            presetOptions[4] = ReportOptionFactory.choiceOption(MessagesBundle.getInstance().getString("TMainAppFrame.Czy_pomijac_opakowania"), new String[]{MessagesBundle.getInstance().getString("TVEFormEditor.Nie"), MessagesBundle.getInstance().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.SkipPackages);
            presetOptions[5] = ReportOptionFactory.choiceOption(MessagesBundle.getInstance().getString("TMainAppFrame.Sprzedaz_wedlug"),
                    new String[]{MessagesBundle.getInstance().getString("TMainAppFrame.Kasjerow_glownych"), MessagesBundle.getInstance().getString("TMainAppFrame.Kasjerow_dodatkowych"), MessagesBundle.getInstance().getString("TMainAppFrame.Glownych_i_dodatkowych")},
                    new Object[]{0, 1, 2},
                    OptionKey.CashierType);

            presetOptions[6] = ReportOptionFactory.choiceOption(MessagesBundle.getInstance().getString("TMainAppFrame.Czy_uwzgledniac_zwroty"), new String[]{MessagesBundle.getInstance().getString("TVEFormEditor.Nie"), MessagesBundle.getInstance().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.IncludeRefund);
            presetOptions[7] = ReportOptionFactory.choiceOption(MessagesBundle.getInstance().getString("TMainAppFrame.Czy_uwzgledniac_faktury"), new String[]{MessagesBundle.getInstance().getString("TVEFormEditor.Nie"), MessagesBundle.getInstance().getString("TVEFormEditor.Tak")},
                    new Object[]{false, true},
                    OptionKey.IncludeInvoiceVAT);
            presetOptions[8] = ReportOptionFactory.textOption(params.get(2).getLabel(), params.get(2).getValue());

            DateFormatter fromDate = params.get(0).getDate();
            DateFormatter toDate = params.get(1).getDate();

            // przy zerowych sekundach i milisekundach koniec okresu obejmuje całą minutę
            if (toDate.getSecond() == 0 && toDate.getMillisecond() == 0) {
                // An end time with zero seconds and milliseconds gets 59,999 ms added:
                // 18:30:00.000 becomes 18:30:59.999, covering the whole minute.
                toDate = Clock.of(toDate.toDate().getTime() + 1000 * 59 + 999
                );
            }

            boolean includeFiscalFailureCompensationSummary = false;

            boolean includeAllCashiers = false;

            boolean calculateAsPerCash = false;

            String cardNumber = params.get(2).getValue();
            // An empty card number is passed to the report service as null.
            if (cardNumber.isEmpty()) {
                cardNumber = null;
            }
            List<CashierInfo> selectedCashiers = params.get(3).getSelectedCashiers();
            RecordCursor sale = AppFlags.getDatabase().getReportService().getSalesReport(
                    fromDate,
                    toDate,
                    includeAllCashiers,
                    selectedCashiers,
                    cardNumber,
                    calculateAsPerCash);

            // The extended-report permission sets the phoneList flag of the report data.
            boolean phoneList = AppFlags.getPermissions().check(Permission.EXTENDED_REPORTS) == AccessState.AVAILABLE;
            ReportData reportData = ReportDataFactory.create(ReportKind.ReportSale, phoneList);

            // The selected cashiers are passed again to the builder;
            // includeFiscalFailureCompensationSummary is false here.
            ReportSave reportSave = ReportBuilder.build(
                    this,
                    sale,
                    MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_sprzedanych_towarow_za_okres"),
                    includeFiscalFailureCompensationSummary,
                    reportData,
                    params.get(3).getSelectedCashiers(),
                    ReportKind.ReportSale,
                    presetOptions
            );
            showWindow(reportSave, true);

        } catch (DateException ex) {
            AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        } catch (DataException ex) {
            AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        } catch (DataFormatException ex) {
            AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_raportu_sprzedazy_towarow"), ex);
        }
    }

    /**
     * Copies the record's Texts list into an array; a record without that list yields an empty
     * array. The record itself must not be null.
     */
    private String[] loadTexts(DataRecord paramDR) {
        String[] commentsArray;
        DataList infoList = null;
        try {
            infoList = paramDR.getList("Texts");
        } catch (RecordException de) {
            infoList = new DataArray(DataType.STRING);
        }

        commentsArray = new String[infoList.size()];

        for (int i = 0; i < infoList.size(); i++) {
            // Each element is cast to String.
            commentsArray[i] = (String) infoList.get(i);
        }
        return commentsArray;

    }

    // funkcja wykonuje fakturę do paragonu
    public void invoiceForReceipt() {

        InvoiceDocument invoiceModel;

        // Invoice for a receipt: permission, then the comment texts and obligatory flag from the
        // document type's settings, then an invoice dialog with the invoice settings.
        if (!runOperationWithoutTitle(PermissionGroup.INVOICE_FOR_RECEIPT, MessagesBundle.getInstance().getString("TMainAppFrame.Faktura_do_paragonu"))) {
            return;
        }

        DataRecord paramDR = null;

        try {
            paramDR = AppFlags.getDatabase().getDocuments().readDocumentByType(OperationMode.INVOICE_FOR_CUSTUMER);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, MessagesBundle
                    .getInstance().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
            // A failed read is logged and the method returns without a dialog.
            return;
        }

        String[] comments = loadTexts(paramDR);

        boolean commentObligatory = false;

        try {
            // CommentObligatory is read only when present; a read error counts as false.
            if (paramDR.hasField("CommentObligatory")) {
                commentObligatory = paramDR.getBoolean("CommentObligatory");
            }
        } catch (RecordException e) {
            commentObligatory = false;
        }
        invoiceModel = DocumentFactory.createInvoiceDocument(comments, commentObligatory);

        boolean sendToServer = AppFlags.getInvoiceSettings().isSendToServer();
        boolean correctionInvoice = AppFlags.getInvoiceSettings().isCorrectionInvoice();
        boolean limitExceeded = AppFlags.getInvoiceSettings().isLimitExceeded();

        // No preselected receipts are passed, and the session comes from AppContext.
        showWindow(new InvoiceDialog(this, invoiceModel, null, sendToServer, correctionInvoice, null, false, limitExceeded, AppContext.getInstance().getSession()), true);

    }

    // funkcja wykonuje faktury dla wybranych paragonów
    public void invoiceForMultipleReceipts() {

        // Invoice for several receipts: permission, a selection dialog, then a batch built from
        // the chosen receipt numbers, customer data and options.
        if (!runOperationWithoutTitle(PermissionGroup.INVOICE_FOR_RECEIPT, MessagesBundle.getInstance().getString("TMainAppFrame.Faktura_do_paragonu"))) {
            return;
        }

        // A single empty comment and no obligatory comment are used here, unlike the
        // single-receipt flow.
        String[] comments = {""};

        InvoiceDocument invoiceModel = DocumentFactory.createInvoiceDocument(comments, false);

        InvoiceMultiDialog invoiceMultiDialog = new InvoiceMultiDialog(this, invoiceModel, "Faktura do wielu praragonów", false);
        showWindow(invoiceMultiDialog, true);

        if (!invoiceMultiDialog.isConfirmed()) {
            return;
        }

        InvoiceBatch invoiceBatch = InvoiceBatchFactory
                .create(
                        this,
                        AppFlags.getConfig(),
                        AppFlags.getLogger(),
                        invoiceMultiDialog.getReceiptNumbers(),
                        invoiceMultiDialog.getCustomerData(),
                        invoiceMultiDialog.getInvoiceOptions()
                );

        // The factory may return null, and then nothing is shown.
        if (invoiceBatch != null) {
            showWindow(invoiceBatch, true);
        }
    }

    /**
     * Changes a receipt's payment once, on its issue day. It refuses a second change or an older
     * receipt, edits a sale document copy, stores the new payments and offers to reprint a linked
     * invoice.
     */
    public void changePaymentMethod(Receipt receipt, IdConverter idConverter, DateFormatter lastOpenDayDate) throws Exception {

        // A null receipt is ignored.
        if (receipt == null) {
            return;
        }

        ConfigScope scope = receipt.getScope();
        // rn is the second number derived from the scope and is used only in messages.
        int rn = idConverter.toNumbers(scope)[1];

        // forma płatności może być zmieniona tylko raz
        if (DocumentFactory.getDatabase().getDocuments().countPaymentHistoryEntries(scope) > 0) {
            // Any existing payment-history entry blocks the change, so each receipt can be changed
            // only once.
            showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Info"), "Forma płatności dla paragonu nr(" + rn + ") była już zmieniana. Zmiany formy płatności można dokonać tylko raz.");
            return;
        }

        // upewnienie się czy paragon został wykonany tego dnia
        if (DocumentFactory.getDatabase().getDocuments().readReceiptCreationDate(scope).compareTo(lastOpenDayDate) < 0) {
            // A creation date before lastOpenDayDate blocks the change.
            showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Info"), "Zmiana formy płatności dla paragonu możliwa jest wyłącznie w dniu jego wystawienia, przed wykonaniem raportu dobowego."
                    + ("Zmiana formy płatności dla wskazanego paragonu (nr " + rn + ") nie jest możliwa."));
            return;
        }

        // Positional factory call; reprintWz and reprintDocument pass the same argument list.
        SaleDocument draft = DocumentFactory.createSaleDocument(
                receipt,
                CopyOption.YES,
                true, true, true, true, true, true,
                null,
                true, true, true,
                Amounts.ZERO, Amounts.ZERO, false,
                SummaryOption.NO,
                false, false, false, false, false, false, false,
                LotNumberSearchMode.NO,
                0
        );

        ReceiptListener listener = null;

        // The listener is attached only when the configuration asks for it.
        if (AppSettings.getConfig().useReceiptListener()) {
            listener = new ReceiptListener(this);
        }

        ReceiptEditDialog receiptEditDialog = (ReceiptEditDialog) AppSettings.dialogs().createReceiptEditDialog(this, draft, listener, null, true, rn);

        showWindow(receiptEditDialog, true);

        // Cancelling the edit leaves the stored payments untouched.
        if (!receiptEditDialog.isConfirmed()) {
            return;
        }

        PaymentSet paymentSet = draft.getPayments();
        // The edited payments replace those stored for the scope.
        DocumentFactory.getDatabase().getDocuments().updatePaymentForReceipt(paymentSet, scope);

        showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Info"), MessagesBundle.getInstance().getString("TMainAppFrame.Platnosci_dla_paragonu_nr") + rn
                + MessagesBundle.getInstance().getString("TMainAppFrame.Zostaly_poprawnie_zmienione")
        );

        // sprawdzenie czy do tego paragonu nie została wystawiona wcześniej faktura
        if (receipt.getInvoice() != null) {

            String msg = MessagesBundle.getInstance().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura");
            msg += ": " + receipt.getInvoice().getNumber() + ". \n ";
            msg += MessagesBundle.getInstance().getString("TVEReceiptRefund.Czy_chcesz_poprawic_forme_platnosci_na_fakturze");

            // A linked invoice is reprinted only on YES, as a non-duplicate with the tax card
            // required.
            if (askConfirmation(MessagesBundle.getInstance().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura"), msg) == DialogResult.YES) {
                reprintInvoiceForReceipt(receipt.getInvoice().getId(), false, true);
            }
        }
    }

    @Override
    public void changePaymentForReceipt(Integer rn, boolean ostatniParagon) {
        int num = -1;
        // Resolves the receipt to change, from a chooser when rn is null or by number otherwise,
        // checks the matching permission and loyalty payments, then calls changePaymentMethod.
        IdConverter idc = AppContext.getIdConverter();
        try {
            int registerNo = idc.getRegisterNumber(AppFlags.getDatabase().getPosId());

            DateFormatter dateFormatter = Clock.now();
            DateFormatter lastOpenDayDate = Clock.now();
            try {
                // Today at 00:00:01 is the default start of the open day.
                DateFormatter currentDate = Clock.of(dateFormatter.getYear(), dateFormatter.getMonth(), dateFormatter.getDay(), 0, 0, 1);
                DateFormatter lastDayDate = DocumentFactory.getDatabase().getDocuments().readLastDailyReportDate(registerNo);
                lastOpenDayDate = currentDate;
                // A daily report later than that moves the limit to the report time: with a report
                // today at 22:00, only receipts created at or after 22:00 qualify.
                if (lastDayDate != null && lastDayDate.compareTo(currentDate) > 0) {
                    lastOpenDayDate = lastDayDate;
                }
            } catch (ParameterWriteException | DateException ex) {
                // pozostaje bieżąca data
            }

            Receipt receipt = null;

            // Without a number the user picks any receipt, which needs the any-receipt permission.
            if (rn == null) {
                if (!runOperationWithoutTitle(Permission.CHANGE_PAYMENT_ANY_RECEIPT, MessagesBundle.getInstance().getString("TMainAppFrame.Zmiana_platnosci_dla_dowolnego_paragonu_dla_dowolnego_paragonu"))) {
                    return;
                }

                InvoiceDocument invM = chooseReceipt(lastOpenDayDate);

                if (invM == null) {
                    return;
                }

                receipt = invM.getSource().getReceipt();

            } else {

                // The last receipt has its own permission; any other number needs the any-receipt
                // permission.
                if (ostatniParagon && !runOperationWithoutTitle(Permission.CHANGE_PAYMENT_LAST_RECEIPT, MessagesBundle.getInstance().getString("TMainAppFrame.Zmiana_platnosci_dla_ostatniego_paragonu"))) {
                    return;
                }

                if (!ostatniParagon && !runOperationWithoutTitle(Permission.CHANGE_PAYMENT_ANY_RECEIPT, MessagesBundle.getInstance().getString("TMainAppFrame.Zmiana_platnosci_dla_dowolnego_paragonu_dla_dowolnego_paragonu"))) {
                    return;
                }

                ConfigScope scope = idc.toScope(registerNo, rn);

                receipt = AppFlags.getDatabase().getDocuments().readReceipt(scope, false);

                PaymentLine[] paymentLines = receipt.getPaymentLines();

                // płatności z serwisu PC-Loyalty nie mogą być zmieniane
                for (int i = 0; i < paymentLines.length; i++) {
                    for (PaymentItem pi : paymentLines[i].getItems()) {

                        // Coupon payments from the two named loyalty services block the change;
                        // the names are compared ignoring case.
                        if (pi.getMethod().getKind() == PaymentKind.COUPON) {
                            if (pi.getMethod().getServiceName().equalsIgnoreCase("PCLPointsPmtService")) {
                                showError("Nie można zmienić formy płatności", "Nie można zmienić formy płatności dla paragonu który był płacony punktami serwisu PC-Loyalty.");
                                return;
                            }
                            if (pi.getMethod().getServiceName().equalsIgnoreCase("PCLCouponsPmtService")) {
                                showError("Nie można zmienić formy płatności", "Nie można zmienić formy płatności dla paragonu który był płacony bonem z serwisu PC-Loyalty.");
                                return;
                            }
                        }

                        pi.getMethod().getServiceName();
                    }
                }
            }
            if (receipt != null) {
                changePaymentMethod(receipt, idc, lastOpenDayDate);
            }

        } catch (Exception ex) {
            // num keeps its initial -1 in this method, so the error text shows -1.
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Platnosci_dla_paragonu_nr") + num + MessagesBundle.getInstance().getString("TMainAppFrame.Nie_zostaly_zmienione"));
        }
    }

    /**
     * Shows invoice options for picking a receipt. Cancel returns null, a valid checker returns
     * the model at once, and otherwise a confirmation dialog with a print session decides.
     */
    private InvoiceDocument chooseReceipt(DateFormatter odDnia) {
        DataRecord paramDR = null;

        try {
            paramDR = AppFlags.getDatabase().getDocuments().readDocumentByType(OperationMode.INVOICE_FOR_CUSTUMER);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
            return null;
        }

        String[] comments = loadTexts(paramDR);

        boolean commentObligatory = false;

        try {
            if (paramDR.hasField("CommentObligatory")) {
                commentObligatory = paramDR.getBoolean("CommentObligatory");
            }
        } catch (RecordException e) {
            commentObligatory = false;
        }

        InvoiceDocument invoiceModel = DocumentFactory.createInvoiceDocument(comments, commentObligatory);

        InvoiceChecker invoiceChecker = new InvoiceChecker(this, invoiceModel);

        // Reads a print flag from the primary fiscal printer section, false when missing.
        boolean printBarcodeSystemNo = AppFlags.getConfig().getBoolean("PrimaryFiscalPrinterParams", "PrintBarcodeSystemNo", false);
        PosType posType = AppFlags.getPosType();
        ServerMode serverMode = AppFlags.getDatabase().getServerMode();
        boolean showCouponButtons = AppSettings.getConfig().isCouponButtonsEnabled();
        // Coupon validation counts as on when the configured string is non-empty, and is enabled
        // only together with the coupon buttons.
        boolean couponValidation = AppSettings.getConfig().getCouponValidation().length() > 0 ? true : false;

        InvoiceOptionsDialog invoiceOptionsDialog = new InvoiceOptionsDialog(
                this,
                invoiceChecker,
                AppFlags.getDatabase().getDocuments(),
                IconSet.CANCEL,
                IconSet.OK,
                printBarcodeSystemNo,
                posType,
                serverMode,
                false,
                AppSettings.getConfig().isCustomerCardEnabled(),
                showCouponButtons,
                showCouponButtons & couponValidation
        );
        this.showWindow(invoiceOptionsDialog,
                true);

        // Validity is read before the cancel check, but cancelling still wins.
        boolean itsOk = invoiceChecker.isValid();

        if (invoiceOptionsDialog.isCancelled()) {
            return null;
        }

        if (itsOk) {
            return invoiceModel;

        }

        InvoiceConfirm invoiceConfirm = new InvoiceConfirm(this, invoiceModel);
        // The device list and session use the fixed identifier 1, and the same value closes the
        // session.
        ArrayList printDeviceRefList = DocumentUtil.createDeviceList("1", false, null);

        DocumentSession session = DocumentUtil.openSession(this, printDeviceRefList, 1, false);

        DocumentBundle documentBundle = new DocumentBundle(printDeviceRefList);

        showWindow(AppSettings.dialogs().createConfirmDialog(
                this,
                invoiceConfirm,
                odDnia,
                session,
                documentBundle), true);

        try {
            // The session is closed whatever the user chose; close errors are only printed.
            DocumentUtil.closeSession(session, printDeviceRefList, "1");
        } catch (AppException e) {
            e.printStackTrace();
        }

        if (!invoiceConfirm.isAccepted()) {
            // faktura nie została dokonana
            return null;
        }

        return invoiceModel;
    }

    // funkcja wykonuje fakturę do paragonów jawnie wskazanych w parametrze
    public void invoiceForReceipts(ConfigScope scope, Receipt... paySaleCashOnly) {

        // Invoice for given receipts. Already-invoiced receipts get a duplicate offer, the others
        // are added to one invoice model, and the invoice dialog opens if any uninvoiced receipt
        // was seen.
        InvoiceDocument invoiceModel;

        if (!runOperationWithoutTitle(PermissionGroup.INVOICE_FOR_RECEIPT, MessagesBundle.getInstance().getString("TMainAppFrame.Faktura_do_paragonu"))) {
            return;
        }

        // ETAP I inicjalizacja modelu faktury dla wszystkich paragonów
        String paySales = "";
        int pomijPonowne = 0;
        DataRecord paramDR = null;

        try {
            paramDR = AppFlags.getDatabase().getDocuments().readDocumentByType(OperationMode.INVOICE_FOR_CUSTUMER);
        } catch (ParameterWriteException ex) {
            AppFlags.getLogger().log(Level.SEVERE, MessagesBundle
                    .getInstance().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
            return;
        }

        String[] comments = loadTexts(paramDR);

        // czy trzeba/należy dodawać uwagi do faktur
        boolean commentObligatory = false;

        try {
            if (paramDR.hasField("CommentObligatory")) {
                commentObligatory = paramDR.getBoolean("CommentObligatory");
            }
        } catch (RecordException e) {
            commentObligatory = false;
        }

        invoiceModel = DocumentFactory.createInvoiceDocument(comments, commentObligatory);
        // The invoice date is set to now.
        invoiceModel.setDate(Clock.now());

        // ETAP II akceptacja wskazanych paragonów i włączenie ich do faktury
        for (Receipt r : paySaleCashOnly) {

            if (r.getInvoice() != null) {
                InvoiceRef invoiceRef = r.getInvoice();

                String msg = MessagesBundle.getInstance().getString("TVEInvoice.Do_tego_paragonu_juz_zostala_wystawiona_faktura") + "\n ";
                msg = msg + r.getNumberText();

                msg = msg + "\n " + r.getInvoice().getNumber();
                msg = msg + "\n " + MessagesBundle.getInstance().getString("TMainAppFrame.Wydrukowac_duplikat");

                if (DialogResult.YES == askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Pytanie"), msg)) {
                    // A duplicate reprint, without the tax card requirement.
                    reprintInvoiceForReceipt(invoiceRef.getId(), true, false);
                }
            } else {
                // The counter rises for every uninvoiced receipt, including those rejected below.
                pomijPonowne++;

                InvoiceResult allow = invoiceModel.addReceipt(r); // sprawdzenie zgodności NIPów!

                if (allow != InvoiceResult.Ok) {
                    // A rejected receipt is reported and left out of the invoice.
                    showError("", MessagesBundle.getInstance().getString("TVEInvoice.Paragon_zostal_pominiety_z_uwagi_na_niezgodnosc_nip") + " " + r.getNumberText());
                } else {
                    // Numbers are joined without a separator: P1 and P2 give P1P2.
                    paySales += r.getNumberText();
                }
            }

        }

        // Example: three receipts, one already invoiced and two not, one of which is rejected,
        // give a count of 2, so the dialog opens with one receipt number.
        if (pomijPonowne > 0) {

            boolean sendToServer = AppFlags.getInvoiceSettings().isSendToServer();
            boolean correctionInvoice = AppFlags.getInvoiceSettings().isCorrectionInvoice();
            boolean limitExceeded = AppFlags.getInvoiceSettings().isLimitExceeded();

            // The dialog is marked as a multi-receipt invoice before it is shown.
            InvoiceDialog invoiceDialog = new InvoiceDialog(this, invoiceModel, paySales, sendToServer, correctionInvoice, null, false, limitExceeded, scope);
            invoiceDialog.setMultiReceipt(true);
            showWindow(invoiceDialog, true);

        }
    }

  /**
   * Shows the transport order dialog modally with no permission or receipt check.
   */
  public
	void openTransportOrder() {

		
		
		TransportOrderDialog zoptrans = new TransportOrderDialog(this);
		            	          			
		showWindow(zoptrans, true);

	}
  
  /**
   * Zwrot do paragonu
   */
  public
  void openReceiptRefund() {

  	// Refund: requires the refund permission, loads the refund comment texts and obligatory flag,
  	// and opens the refund dialog.
  	if (!runOperationWithoutTitle(DocumentPermissions.RECEIPT_REFUND, MessagesBundle.getInstance().getString("TMainAppFrame.Zwrot_do_paragonu")))
  		return;
  	
  	DataRecord sa = null;
  	try {
  		sa = AppFlags.getDatabase()
					 .getDocuments()
					 .readDocumentByType(OperationMode.RECEIPT_REFUND);
  	} catch (ParameterWriteException ex) {
  		AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu sa do dokumentu"));
  		return;
  	}
  	String[] table = loadTexts(sa);
  	
  	boolean reqstComment = false;
  	// A RecordException leaves the flag false.
  	try {
	  	if (sa.hasField("CommentObligatory"))
	  		reqstComment = sa.getBoolean("CommentObligatory");
  	} catch (RecordException dex) { }
  	
  	InvoiceDocument document = DocumentFactory.createInvoiceDocument(table, reqstComment);
  	
  	ReceiptRefundDialog invdial =
  		new ReceiptRefundDialog(this,
  			    document,
  			    AppSettings.screens().getRefundOptions()
  				);

      
    showWindow(invdial, true);			
  }
  

  
  /**
   * Zwrot do wskazanego paragonu
   */
  public 
	void openReceiptRefundFor(Receipt rec) throws ReceiptException {

  	// Same as openReceiptRefund for a given receipt, with a confirmation when that receipt already
  	// has an invoice.
  	if (!runOperationWithoutTitle(DocumentPermissions.RECEIPT_REFUND, MessagesBundle.getInstance().getString("TMainAppFrame.Zwrot_do_paragonu")))
  		return;
  	

  	if (rec.getInvoice() != null) {
			DialogResult btn =
					askConfirmation(MessagesBundle.getInstance().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura"),
	  				MessagesBundle.getInstance().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura") + ": " +
			       rec.getInvoice().getNumber() + ". \n " +
			       MessagesBundle.getInstance().getString("TVEReceiptRefund.Czy_na_pewno_chcesz_wystawic_zwrot")
			       );
			// Only an explicit NO cancels.
			if (DialogResult.NO == btn)
				return;
		}
  	
  	DataRecord sa = null;

  	
  	try {
  		sa = AppFlags.getDatabase()
					 .getDocuments()
					 .readDocumentByType(OperationMode.RECEIPT_REFUND);
  	} catch (ParameterWriteException ex) {
  		AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
  		return;
  	}
  	String[] table = loadTexts(sa);

  	boolean reqstComment = false;
  	try {
	  	if (sa.hasField("CommentObligatory"))
	  		reqstComment = sa.getBoolean("CommentObligatory");
  	} catch (RecordException dex) { }
   	    		

  	InvoiceDocument document =
  			DocumentFactory.createInvoiceDocument(table, reqstComment);

  	ReceiptRefundDialog ref =
  			new ReceiptRefundDialog(this, document, AppSettings.screens().getRefundOptions());
  	// The receipt is set before the dialog is shown.
  	ref.setReceipt(rec);
		showWindow(ref, true);			
		
  }

  /**
   * Uzyskanie raportu obrotu kasjera
   */
  public
	void openShiftReport() {
  	
  	// Lists cashier shifts with start, end and cashier columns; no permission check runs.
  	ShiftDataSource source = new ShiftDataSource(AppFlags.getDatabase());
  	
		String[] cols = new String[] 
				{	MessagesBundle.getInstance().getString("TMainAppFrame.Poczatek_zmiany"), 
					MessagesBundle.getInstance().getString("TMainAppFrame.Koniec_zmiany"), 
					MessagesBundle.getInstance().getString("TMainAppFrame.Kasjer") };

		
		// Type and width arrays follow column order: every column gets type code 2, and the widths
		// are 150, 150 and 100.
		int[] types = new int [] {2, 2, 2};
		int[] sizes = new int [] {150, 150, 100};
		
		// The field names map one to one onto the headers in cols.
		List l = ColumnFactory.createColumns(new String[] { "ShiftStartDate", "ShiftEndDate", "OperatorName" }, types, sizes, cols);
		
		
	  ColumnSet it = new ColumnSet(l);  
		
    showWindow( 
    		AppSettings.screens().createListScreen(this, 
    				new ShiftListModel(this, source),
							false, null, null, null, true, null, null, it), true);
  }
  

  /**
   * Otwarcie okna raportu
   */
  public
	void openSalesReport() {
  	
  	// Requires the sales report view permission before the dialog is created.
  	if (!runOperationWithoutTitle(ViewPermissions.SALES_REPORT, " "))
  		return;
  	
  	try {
  		SalesReportDialog report = 
  					new SalesReportDialog(this, AppSettings.getConfig().getReportSource(), false);
  		
  		showWindow(report, true);
  		
  	} catch (ParameterWriteException ex) {
    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }

  
  /**
   * Uzyskanie raportu PosAdmin
   */
  public 
	void openPosAdminReport() {
  	
  	// Only MiniMarket or the PosAdmin type may open this report; there is no further permission
  	// check.
  	if (!(AppFlags.isMiniMarket() || AppFlags.getPosType() == PosType.PosAdmin)) {
  		showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Informacja"), MessagesBundle.getInstance().getString("TMainAppFrame.Raport_dostepny_tylko_dla_PosAdmina_lub_Minimarketa"));
      	return;
  	}
  	
  	try {
  		PosAdminReportDialog report = 
					new PosAdminReportDialog(this, AppSettings.getConfig().getReportSource(), false);
  		
  		showWindow(report, true);
  		
  	} catch (ParameterWriteException ex) {
    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }
  
  

  /**
   * Uzyskanie podsumowania sprzedaży
   */
  void openSummaryReport() {
  	
  	try {
	
	  	// The permission is checked only in MiniMarket; other types open the report directly.
	  	if (AppFlags.isMiniMarket()) {
	  		if (!runOperationWithoutTitle(ViewPermissions.SUMMARY_REPORT, " "))
	  			return;
	  	}
	  	
	  	SummaryReportDialog report = 
	  			new SummaryReportDialog(this, AppSettings.getConfig().getReportSource(), false);
	  	showWindow(report, true);
	  	
  	} catch (ParameterWriteException ex) {
    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }
    

  /**
   * Otwarcie okna raportu
   */
  void openDetailReport() {
  	
  	try {
	  	// Same rule as openSummaryReport.
	  	if (AppFlags.isMiniMarket()) {
	  		if (!runOperationWithoutTitle(ViewPermissions.DETAIL_REPORT, " "))
	  			return;
	  	}
	  	DetailReportDialog report = 
		  			new DetailReportDialog(this,
		  					AppSettings.getConfig().getReportSource(),
		  					false);

	  	showWindow(report, true);
	  	
  	} catch (ParameterWriteException ex) {
    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }
    

  /** 
   * Ponowny wydruk korekty do paragonu
   * @param incInv
   */
  public
	void reprintCorrectionReceipt(ConfigScope incInv) {
  	
  	// Reads the refund, looks up its customer and reprints the correction; the customer lookup may
  	// fail silently, leaving ref null.
  	try {
  		ReceiptCorrection sa = AppFlags.getDatabase().getDocuments().readRefund(incInv);
  		Customer ref = null;
  		try {
  			ref = AppFlags.getDatabase().customers().find(CustomerQuery.of(sa.getCustomerData(), AppFlags.getPosConfig().getPriceType(), AppFlags.getPosConfig().getVatMode()));
  		}
  		// bez klienta wydruk idzie dalej
  		catch (ParameterWriteException pwe) { }
  		catch (BusinessException bex) { }
  		catch (CustomerException sa2) { }
  		
  		// Print correction
  		
  		DocumentList dl =
  				new DocumentList();
  		try {
  		// Print failures are only printed; the success message appears only when printing returns
  		// normally.
  		DocumentFactory.printReceiptCorrection(sa, ref, dl);
  		showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.Korekta_do_paragonu_zostala_ponownie_wydrukowana"));
  		} catch (PrintException pex) {
  			pex.printStackTrace();
  		} catch (ParameterWriteException ex) {
  			ex.printStackTrace();
  		}

  	} catch (ParameterWriteException ex) {
  		showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}
  }
  
  
  /** 
   * Ponowny wydruk faktury do paragonu, z pytaniem o duplikat
   * @param docId
   */
  public 
	void reprintReceipt(ConfigScope docId) {
  	
  	try {

  		// Asks whether to print a duplicate: YES sets it, any other answer leaves it false, and
  		// the reprint always requires the tax card.
  		boolean duplicate = false;
  		
     	DialogResult sa = askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Pytanie"),
 									  		 MessagesBundle.getInstance().getString("TMainAppFrame.Wydrukowac_jako_duplikat")
 									  		);
    	if (DialogResult.YES == sa)
    		duplicate = true;

    		reprintInvoiceForReceipt(docId, duplicate, true);

  	} catch (Exception ex) {
    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}
  }
  
  
  /** 
   * Ponowny wydruk faktury korygującej
   * @param incInv
   */
  public
	void reprintCorrectionInvoice(ConfigScope incInv) {
  	
  	try {
  			// The attempt and the success are logged with the document id.
  			getLogger().log(Level.INFO, "Proba ponownego wydruku faktury korygujacej: id=" + incInv.toString());

  			InvoiceCorrection sa = AppFlags.getDatabase().getDocuments().readRefundForReceipt(incInv);

  			DocumentList dl =
  					new DocumentList();
  			try {
  				DocumentFactory.printInvoiceCorrection(sa, dl);

	      	getLogger().log(Level.INFO, "Ponowny wydruk faktury korygujacej: nr=" + sa.getNumber() + " id=" + sa.getId().toString());
  	    	showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.Faktura_do_korekty_zostala_ponownie_wydrukowana"));
  			} catch (PrintException pex) {
  				pex.printStackTrace();
  			} catch (ParameterWriteException ex) {
  				ex.printStackTrace();
  			}
  		
  	} catch (ParameterWriteException ex) {
  		showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}
  	
  	
  }
  

/**
* Ekran listy wpłat i wypłat
*/
public 
void openPaymentList() {

		// Payment list: permission, then a list screen with column layout 3; after the modal
		// screen closes the layout is saved under the same key.
		if (!runOperationWithoutTitle(ViewPermissions.PAYMENT_LIST,
				 				"Lista wpłat i wypłat"))
			return;
	  
    try {
    	
        ShopInfo shopInfo =
        		AppFlags.getDatabase().getDocuments().readStoreInfo();
        PrintManager printMng =
        		AppFlags.printManager();
	
		PaymentDataSource source = new PaymentDataSource(AppFlags.getDatabase());
		PaymentListModel model = new PaymentListModel(this, source);        
        
        // Column settings are loaded by key 3 and saved back under it, so both must stay equal.
        ArrayList paymentList = ListColumns.load("3", false, null);
        
        Paginator pgnt =
        		ListColumns.createPaginator(this, paymentList, 3, false);
        ColumnSet it = 
        		new ColumnSet(paymentList);
        
		ListFilter filter =
				new ListFilter(DbFilters.DEFAULT);
        
        showWindow(
                AppSettings.screens().createListScreen(this,
                				model,
                                false,
                                null,
                                null,
                                null,
                                pgnt,
                                filter,
                                printMng,
                                shopInfo, 
    	                        true,
    	                        it), true);
    
        // Runs after the modal screen closes, so column changes made there are kept.
        ListColumns.save(pgnt, paymentList, "3");
        
    } catch (Exception ex) {

    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
    	
    }

}

  
/**
 * Ekran listy raportów dobowych
 */
public void openDailyReportList() {

	// Daily report list with column key 1998; the text passed to the permission check is a
	// missing-permission message.
	if (!runOperationWithoutTitle(ViewPermissions.DAILY_REPORTS,
	 "Brak uprawnienia na odczyt listy raportów dobowych"))
	return;
    try {
    	
        ShopInfo shopInfo =
        		AppFlags.getDatabase().getDocuments().readStoreInfo();
        PrintManager printMng =
        		AppFlags.printManager();

		DailyReportDataSource source = new DailyReportDataSource(AppFlags.getDatabase());
		DailyReportListModel model = new DailyReportListModel(this, source);        
        
        ArrayList rList = ListColumns.load("1998", false, null);
        
        Paginator pgnt =
        		ListColumns.createPaginator(this, rList);
        ColumnSet it = 
        		new ColumnSet(rList);
        
		ListFilter filter =
				new ListFilter(DbFilters.DEFAULT);
        
        showWindow(
                AppSettings.screens().createListScreen(this,
                				model,
                                false,
                                null,
                                null,
                                null,
                                pgnt,
                                filter,
                                printMng,
                                shopInfo, 
    	                        true,
    	                        it), true);
    
        // Saved under 1998, matching the load.
        ListColumns.save(pgnt, rList, "1998");
        
    } catch (Exception ex) {

    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
    	
    }

}

  


  /** 
   * Wydruk dokumentu wpłaty/wypłaty
   * @param incInv
   */
  public 
	void printCashMovement(ConfigScope incInv) {

    // Wydruk wpłat/wypłat
  	PrintManager printService = AppFlags.printManager();
  	// Reads the cash movement and prints it with a payment template; any error is only printed.
  	try {
  		
    	ShopInfo shpInf =
    			AppFlags.getDatabase().getDocuments().readStoreInfo();

    	CashMovement sa = 
    			AppFlags.getDatabase().getDocuments().readPayInOutDetails(incInv);
    	
    	
     	// The POS number, as text, fills the operator field.
     	String operator = String.valueOf(AppFlags.getDatabase().getPosNumber());
    	
    	String revType = "";
    	// PAY_IN is labelled a deposit and every other type a withdrawal; the number follows after
    	// a space.
    	if (sa.getType() == OperationMode.PAY_IN)
    		revType = MessagesBundle.getInstance().getString("TMainAppFrame.Wplata");
    	else
    		revType = MessagesBundle.getInstance().getString("TMainAppFrame.Wyplata");

    	revType += " " + sa.getNumber();
    	
    	PrintTemplate dt = null;
    	
    	    	// dokument typu 19 drukowany szablonem wpłaty do faktury VAT
    	    	if (sa.getDocTypeCode() == 19) { 
    	    		dt =  printService.getTemplate("PosDocPaymentInoiceVat", PrintLayouts.vatInvoicePaymentLayout());
    	    	}
    	    	else
    	    		dt = printService.getTemplate("PosDocPayment", PrintLayouts.paymentLayout());
    	   
    	// Prints with the chosen template and a fresh document list.
    	printService.print(dt, new CashMovementPrintData(sa, shpInf, revType, operator, sa.getPaymentForm().getName()),
					   false, 
					   new DocumentList());
  		
  	} catch (Exception ex) {
  		ex.printStackTrace();
  	}
  	
  }
  
  
  /** 
   * Ponowny wydruk WZ wybranego dokumentu
   * @param wzId
   */
  public
  void reprintWz(ButtonFactory ButtonFactory, 
				        ConfigScope wzId, int st) {
  	
  	// Reads the receipt, builds a sale document copy and opens the WZ dialog; the petrol layout is
  	// used unless both fuel code and pump number are empty.
  	try {
  		
  		Receipt rec = AppFlags.getDatabase().getDocuments().readReceipt(wzId, false);

      SaleDocument sa = 
    	DocumentFactory.createSaleDocument(rec, 
    			CopyOption.YES, 
    			true, true, 
    			true, true, true, 
    			true,
    			null, true, 
    			true, true, Amounts.ZERO, 
    			Amounts.ZERO, false, SummaryOption.NO, false, false, false, false, false, false, false, LotNumberSearchMode.NO, 0);
    	
 
    	PrintoutKind wzKind;
    	// Standard only when fuel code and pump number are both empty; a value in either selects
    	// the petrol layout.
    	if (sa.getFuelCode().length() == 0 && sa.getPumpNumber().length() == 0)
    		wzKind = PrintoutKind.WZ_STANDARD;
    	else
    		wzKind = PrintoutKind.WZ_PETROL;

		  // The first parameter, a ButtonFactory instance, is handed to the dialog.
		  showWindow(new WzDialog(ButtonFactory,
												sa,
						                wzKind,
						                "Ponowny wydruk WZ"
						                ), true);
    	
  		
  	} catch (Exception ex) {
  		ex.printStackTrace();
    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}

  }

  
  /** 
   * Ponowny wydruk wybranego dokumentu
   * @param wzId
   */
  public
  void reprintDocument(ConfigScope wzId, int st) {
  	
  	// Reprints a stored document by type code st, choosing the label and printout kind from it.
  	Receipt sa = null;
  	
  	try {
  		
  		sa = AppFlags.getDatabase()
								 .getDocuments()
								 .readReceipt(wzId, false);
  		

      SaleDocument wzPrinter =
        DocumentFactory.createSaleDocument(sa, 
        				CopyOption.YES, 
        				true, true, 
        				true, true, true, 
        				true,
        				null, true, 
        				true, true, Amounts.ZERO, 
        				Amounts.ZERO, false, SummaryOption.NO, false, false, false, false, false, false, false, LotNumberSearchMode.NO, 0);

      String docType = "";
      // st 1 gives the receipt label, 13 and 14 the WZ label, 15 the RW label; other codes leave
      // it empty.
      switch (st) {
      case 1:
      	docType = MessagesBundle.getInstance().getString("TMainAppFrame.Paragonu");
      	break;
      	
      case 13:        
       	docType = MessagesBundle.getInstance().getString("TMainAppFrame.WZ");
       	break;
       	
      case 14:        
       	docType = MessagesBundle.getInstance().getString("TMainAppFrame.WZ");
       	break;
       	
      case 15:        
       	docType = MessagesBundle.getInstance().getString("TMainAppFrame.RW");
       	break;
      }
      
      
      
      ProgressMonitor prgMon =
        createProgressMonitor(MessagesBundle.getInstance().getString("TMainAppFrame.Ponowny_wydruk_dokumentu") + docType, 0, true, true, true, true);

      
      PrintoutKind dt = null;
      
       // Here only the receipt's fuel code decides petrol versus standard, before the st overrides
       // below.
       if (sa.getFuelCode().length() == 0)
        dt = PrintoutKind.WZ_STANDARD;
      else
        dt = PrintoutKind.WZ_PETROL;
      
      // st 15 forces RW and st 1 forces RECEIPT; st 13 with a fuel code prints WZ_PETROL.
      if (st == 15)
        dt = PrintoutKind.RW;
      else
      if (st == 1)
        dt = PrintoutKind.RECEIPT;
      
      wzPrinter.print(prgMon, dt, true, true);
      // The confirmation reuses the label, so an unlisted st gives a message with no document
      // type.
      showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.Dokument") + docType + MessagesBundle.getInstance().getString("TMainAppFrame.Zostal_ponownie_wydrukowany"));
      
  		
  	} catch (Exception ex) {
  		ex.printStackTrace();
    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}

  }
  

  /**
   * Ponowny wydruk faktury do paragonu
   * @param invoiceId
   */
  public 
	void reprintInvoiceForReceipt(ConfigScope invoiceId, boolean duplicate, boolean taxCardReq) {
    // Builds the invoice, applies the duplicate flag and opens the invoice dialog with the three
    // transport settings and a title containing the number.
    try {
    	
      InvoiceDocument sa =
        buildInvoiceDocument(invoiceId);
      sa.setDuplicate(duplicate);
      
      boolean moglTorsOfflineTrans = AppFlags.config().isOfflineTransportEnabled();
      boolean moglTorsGetawayTrans = AppFlags.config().isGetawayTransportEnabled();
      boolean moglTorsOnlineTrans = AppFlags.config().isOnlineTransportEnabled();
      
      // The title ends with the number in brackets, or with a space in brackets when there is
      // none.
      String wTitle = MessagesBundle.getInstance().getString("TMainAppFrame.Ponowny_wydruk_faktury_do_paragonu") + " [" + (sa.getDocNumber() != null ? sa.getDocNumber() : " ") + "]";
      InvoiceDialog pintTrans = new InvoiceDialog(this, sa, "", moglTorsOfflineTrans, moglTorsGetawayTrans, wTitle, true, moglTorsOnlineTrans, AppContext.getInstance().getSession());
      
      // Applied after construction and before the modal show.
      pintTrans.setTaxCardRequired(taxCardReq);
      showWindow(pintTrans, true);
    } catch(Exception e) {
      e.printStackTrace();
      showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), e.getMessage(), e);
    }
  }
  

  
  /**
	 * Metoda pomocnicza funInvoiceToReceipt. Sluzy do zbudowania i
	 * uzupełnienia faktury/paragonu
	 */
	private 
	InvoiceDocument buildInvoiceDocument(ConfigScope invoiceId)
			throws DocumentException,
						 CategoryStorageException, 
						 ParameterWriteException,
						 VatLineException,
						 DataException {

		// Loads invoice header data and assembles an invoice document from dates, customer,
		// operator, number, shop, linked receipts, comment settings and optional order data.
		DataRecord sa =
				 AppFlags.getDatabase()
				         .getDocuments()
				         .readInvoiceInfo(invoiceId);
		
		DateFormatter acDate =
				Clock.of(sa.getDate("Date"));

		// PaymentToDate replaces the issue date as acDate only when the field exists and has a
		// value.
		if (sa.hasField("PaymentToDate") && sa.getValue("PaymentToDate") != null) {
			acDate =
				Clock.of(sa.getDate("PaymentToDate"));
		}


		Customer customer =
  			AppFlags.getDatabase().customers().find(sa.getScope("customerId"));

		UserSession operator =
				AppFlags.getDatabase().operators().find(sa.getScope("operatorId"));

  	String invoiceNumber =
  			sa.getString("DocNumber");

    // An empty document number falls back to the POS number: with POS number 3 the invoice number
    // becomes 3.
    if (invoiceNumber.length() == 0)
    	invoiceNumber = "" + AppFlags.getDatabase().getPosNumber();

  	DateFormatter carDate =
  			Clock.of(sa.getDate("Date"));

		ShopInfo shopInfo =
				AppFlags.getDatabase().getDocuments().readStoreInfo();

		String posNumber =
				sa.getString("PosNumber");
  
  	ReceiptSource source =
  			new ReceiptSource(sa, false, AppFlags.getPosConfig().getPriceType(), AppFlags.getPosConfig().getVatMode());
  	
  	// Dodanie powiązanych paragonów
  	if (sa.hasField("BaseReceipt")) {
  		// Every linked receipt record becomes a sale document and is added to the source in list
  		// order.
  		DataList causer = sa.getList("BaseReceipt");
  		for (int i = 0; i < causer.size(); i++) {
  			DataRecord schema =
			
			// Wygenerowanie dokumentu paragonu
  					(DataRecord) causer.get(i);

  			SaleDocument doc =
			 DocumentFactory.createReceipt(schema);
  			source.addReceipt(doc);
  		}
  		
  	}
  	
 	
	DataRecord sa2 = null;
  	try {
  		sa2 = AppFlags.getDatabase()
											 .getDocuments()
											 .readDocumentByType(OperationMode.INVOICE_FOR_CUSTUMER);
  	} catch (ParameterWriteException ex) {
  		// A failed read is only logged, and sa2 stays null for loadTexts, which needs a record.
  		AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
  	}
  	String[] cm = loadTexts(sa2);

  	boolean isAd = false;
  	try {
	  	// The obligatory flag follows the same rule as in the invoice dialogs.
	  	if (sa2.hasField("CommentObligatory"))
	  		isAd = sa2.getBoolean("CommentObligatory");
  	} catch (RecordException dex) { }
  	      		
  	// Wygenerowanie dokumentu faktury
    InvoiceDocument invDocument =
			 DocumentFactory.createInvoiceDocument(source,
					   customer,
					   posNumber,
					   operator,
					   invoiceNumber,
					   carDate,
					   shopInfo,
					   acDate,
					   cm,
					   isAd);

    // Order data is attached only when all three order values are present.
    if (sa.hasValue("OOid") && sa.hasValue("OONumber") && sa.hasValue("OOTotalBrutto")) {
    	DataStruct dac =
			new DataStruct();
    	ConfigScope acting = sa.getScope("ooId");
    	dac.put("OOid", acting);
    	dac.put("OONumber", sa.getString("OONumber"));
    	dac.put("OOTotalBrutto", sa.getDecimal("OOTotalBrutto"));

    	invDocument.setOrderId(acting);
    	invDocument.setOrderData(dac);
    }
      	
    return invDocument;

  }
	  
  /**
   * Loads a VAT invoice from its delivery document with a payment context. State 1 or a closed
   * invoice opens the VAT invoice dialog with comment settings; anything else opens the invoice
   * screen. Errors are only printed.
   */
  public 
  void openVatInvoice(final ConfigScope ido) {
      try {
    	ConfigScope docId = ido;
          // Uzyskanie faktury VAT z bazy
          DocumentDatabase docDb = (DocumentDatabase) AppFlags.getDatabase();
          InvoiceVat ret =
            	DocumentLoader.load(docDb.loadDeliveryDocument(docId, (ProgressMonitor) null), 
	            	docDb, 
	            	AppFlags.getLogger(), 
	            	OperationMode.INACTIVE_RECEIPT);
          ParameterSet prmSet = 
              AppFlags.getPosConfig()
                .createPaymentContext(
                  OperationMode.PAY_IN,
                  AppFlags.getTerminal(),
                  AppSettings.getConfig()
                    .getPaymentOptions(),
                  false,
                  false)
                .getParameters();
          
          if (ret.getState() == 1 || ret.isClosed()) {
      	  	boolean olsc = AppFlags.config().isGetawayTransportEnabled();
      	  	DataRecord sa = null;
      	  	String[] iText = new String[0];
      	  	boolean isAd = false;
      	  	try {
      	  		sa = AppFlags.getDatabase().getDocuments().readDocumentByType(OperationMode.INVOICE_VAT);
      	  		DataList causer = sa.getList("Texts");
      	  		
      	  		iText = new String[causer.size()];
              for (int i = 0; i < causer.size(); i++)
              	iText[i] = (String) causer.get(i);
      	  		
      	  		if (sa.hasField("CommentObligatory"))
      	  			isAd = sa.getBoolean("CommentObligatory");
      	  	} catch (Exception ex) {
              iText = new String[0];
              isAd = false;
      	  	}
  			  	VatInvoiceDialog invoiceReceipt =
  			  			new VatInvoiceDialog(this, ret, olsc, "Faktura VAT", iText, isAd, prmSet);
              showWindow(invoiceReceipt, true);              
          }
          
          else {
          	showWindow(InvoiceScreens.create(this, ret, prmSet), true);
          
            // After the modal screen returns, the last screen in the stack is removed if there is
            // one.
            if (getScreenCount() > 0)
          	  removeScreen(getScreenCount() - 1);
          }
          
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
  
 
  /**
   * Lista zamówień
   */
  public
  void openOrderList() {
  	
    // Order list with column key 8, saved back after the modal screen closes.
    try {

    	OrderDataSource source = new OrderDataSource(AppFlags.getDatabase());
  		
  		OrderListModel model = new OrderListModel(this, source);
  		
      ArrayList listOfRecords = ListColumns.load("8", false, null);
      
      Paginator financialNavigation =
      	ListColumns.createPaginator(this, listOfRecords, 8, false);
      ColumnSet it = new ColumnSet(listOfRecords);

      
        showWindow(
                AppSettings.screens().createListScreen(this,
                							model,
                              false,
                              null,
                              null,
                              null,
                              financialNavigation,
                              null,
                              null,
                              null,
  	                          true,
  	                        it), true);
        
        ListColumns.save(financialNavigation, listOfRecords, "8");
        
    } catch (Exception ex) {

    	showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
    	
    }
  	
  }

    /**
     * Database cleanup: an options dialog, a date, a confirmation naming the POS kind and the
     * date, then a daemon thread with a monitor. Afterwards the task's flags decide what is logged
     * and shown.
     */
    void cleanDatabase() {
        CleanDialog dialog = new CleanDialog(this, getMenuFont());

        showWindow(dialog, true);


        if (!dialog.isConfirmed()) {
            return;
        }

        final CleanOptions options = dialog.getOptions();
        // Without a date nothing happens.
        if (options.getDate() == null) {
            return;

        }

        String question = MessagesBundle.getInstance().getString("TMainAppFrame.Ta_operacja_usunie_wszystkie_dane_z_bazy");
        // The label inserted follows the first matching check: PosAdmin, petrol, MiniMarket except
        // the networked gastronomy type, else the default.
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPosAdmin()) {
            question += " POSAdmin ";
        } else if (pl.com.galnolix.pcpos7.application.main.AppFlags.isPetrol()) {
            question += " PC-Petrol ";
        } else if (pl.com.galnolix.pcpos7.application.main.AppFlags.isMiniMarket() && pl.com.galnolix.pcpos7.application.main.AppFlags.getPosType() != pl.com.galnolix.pcpos7.application.main.PosType.PcPos7GastronomNet) {
            question += " Mini-Market ";
        } else {
            question += " PC-POS ";
        }
        question += MessagesBundle.getInstance().getString("TMainAppFrame.Ta_operacja_usunie_wszystkie_dane_z_bazy_dokumenty_do_dnia");
        // The date appears as dd.MM.yyyy in the question and as yyyy.MM.dd in the log lines.
        question += ": " + options.getDate().format("dd.MM.yyyy");

        question += "\r\n\r\n";

        question += MessagesBundle.getInstance().getString("TMainAppFrame.Ta_operacja_usunie_wszystkie_dane_z_bazy_pc_posa_Czy_potwierdzasz2");
        // Only YES continues.
        DialogResult confirmation = askConfirmation("", question);
        if (confirmation != DialogResult.YES) {
            return;
        }

        ProgressMonitor2 progress = createProgressMonitor(MessagesBundle.getInstance().getString("TMainAppFrame.Czyszczenie_bazy"), 0, true, true, true, true);

        CleanTask task = new CleanTask(this, progress, options);
        Thread watek = new Thread(task);
        watek.setDaemon(true);
        watek.setName("CleanDatabaseThread");
        watek.start();
        try {
            // Blocks until the monitor reports completion; a TaskException is logged and the flags
            // are still checked.
            progress.waitForCompletion();
        } catch (TaskException ex) {
            getLogger().log(Level.SEVERE, "Blad podczas czyszczenia bazy: " + ex.getMessage(), ex);
        }

        if (task.isBackupBeforeDone()) {
            String message = "";

            if (options.isCompressBackupBefore()) {
                message += " (z  kompresją ZIP) ";
            }

            // The compression note built above ends up between the two fixed parts of the message.
            message = "Wykonano backup bazy danych " + message + " przed czyszczeniem z dnia: " + options.getDate().format("yyyy.MM.dd");

            getLogger().log(Level.INFO, message);

        }


        // Success is shown only when the task reports the cleanup done.
        if (task.isCleaned()) {
            showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.Czyszczenie_bazy_zakonczone_pomyslnie"));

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
     * Opens a preview of cashier shift changes; in server mode the server shift source is used and
     * separate documents are switched off.
     */
    void showCashierChangesPreview(final UserSession session, final ProgressMonitor2 progress) {
        CashierChangesPreview preview = null;

        try {
            CashierShiftSource petrolState;
            boolean separateDocuments = true;
            if (getController().isServerMode()) {
                petrolState = pl.com.galnolix.pcpos7.application.main.AppFlags.getServerShiftSource();
                separateDocuments = false;
            } else {
                petrolState = pl.com.galnolix.pcpos7.application.main.AppFlags.getShiftSource();
            }
            preview = new CashierChangesPreview(this, connectionControl, petrolState, separateDocuments, session, progress, pl.com.galnolix.pcpos7.application.main.AppFlags.getPreviewSettings());
        } catch (Exception ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.INFO, "", ex);
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_utworzenia_widoku_podgladu_stanu_zmian_kasjerow"), ex);
        }


        if (preview != null) {
            // Shown with false, where most windows here pass true.
            showWindow(preview, false);
        }
    }


    /**
     * Prints collected card receipts on a named thread and waits for it; a recorded
     * cardPaymentError is then shown.
     */
    void printCollectedCardReceipts() {
        ProgressMonitor progress = createProgressMonitor(MessagesBundle.getInstance().getString("TMainAppFrame.Drukowanie"), 100, true, false, true, true);


        Thread watek = new Thread(new PrintTask(this, progress), "TMainAppFrame.funPrintCollectedCardReceipts");
        watek.start();
        try {
            progress.waitForCompletion();
        } catch (TaskException ex) {
            ex.printStackTrace();
        }

        // The error field is read only after the wait returns.
        if (cardPaymentError != null) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_wydruku_pokwitowan"), cardPaymentError.getMessage(), cardPaymentError);
        }
    }


    /**
     * Asks, then repairs stock levels on the caller's thread with a progress dialog; the database
     * must be a ThreadedMiniMarketDatabase or the cast fails.
     */
    void repairGoodsStock() {
        final DialogResult bankRef = askConfirmation("", MessagesBundle.getInstance().getString("TMainAppFrame.Czy_chcesz_przeprowadzic_naprawe_stanow_towarow_w_bazie"));
        if (bankRef == DialogResult.NO) {
            return;
        }
        ProgressDialog progressFrame = new ProgressDialog(this);
        progressFrame.setTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Naprawa_stanow_towarowych"));
        ProgressMonitor2 monitor = new ProgressMonitor2(progressFrame, 100L, true, 0);
        try {
            ((ThreadedMiniMarketDatabase) pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase()).repairStockLevels(monitor);
            showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Stany_towarowe_zostaly_naprawione"), MessagesBundle.getInstance().getString("TMainAppFrame.Stany_towarowe_zostaly_naprawione"));
        } catch (DatabaseException ex) {
            ex.printStackTrace();
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_naprawy_stanow_towarowych"), ex.getLocalizedMessage());
        }
    }


    /**
     * Shows the profile list dialog; profile errors are printed and shown.
     */
    void showProfileList() {
        try {
            if (false) {
                throw (ProfileException) null;
            }
            ProfileListDialog.show(this, pl.com.galnolix.pcpos7.application.main.AppFlags.getProfiles());
        } catch (ProfileException ex) {
            ex.printStackTrace();
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_wyswietlania_listy_profili"), ex.getLocalizedMessage());
        }
    }


    /**
     * Loads the prepaid list on a worker thread and waits for its monitor; this frame is passed to
     * the task twice.
     */
    void loadPrepaidList() {
        PrepaidService prepaidService = pl.com.galnolix.pcpos7.application.main.AppFlags.getPrepaidService();
        try {
            ProgressDialog progressFrame = new ProgressDialog(this);
            progressFrame.setTitle(MessagesBundle.getInstance().getString("TMainAppFrame.Ladowanie_listy_prepaid"));

            ProgressMonitor progress = new ProgressMonitor2(progressFrame, 10L, true, 0);
            Thread watek = new Thread(new PrepaidLoadTask(this, prepaidService, progress, this));
            watek.start();
            progress.waitForCompletion();

        } catch (Exception e) {
            showError("", e.getMessage(), e);
        }
    }


    /**
     * Creates a card payment editor for the given direction and shows it as a panel; creation
     * errors are only printed.
     */
    void openCardPaymentEditor(String paymentPrintMethodStr, final ICardPaymentEditor.CP_Direction paymentDirection) {
        try {
            ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(
                    paymentDirection,
                    true, Amounts.ZERO, Amounts.ZERO, pl.com.galnolix.pcpos7.application.main.AppFlags.getTerminalSettings().getTerminalId(), 0, 0,
                    "", null, paymentPrintMethodStr, null, pl.com.galnolix.pcpos7.application.main.AppFlags.getCardPrinter(), pl.com.galnolix.pcpos7.application.main.AppFlags.getCardDisplay(), pl.com.galnolix.pcpos7.application.main.AppFlags.getCardReceiptStore()
            );

            AppSettings.getViews();
            showPanel(AppSettings.getWindowFactory().createCardPaymentPanel(this, cardPaymentEditor), true);

        } catch (ECardPaymentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Refreshes dispenser prices from product data and programs them. Each item's product is
     * looked up by code and its price copied; with clearErrors the user confirms and failures are
     * shown; the dispenser program right is always required.
     */
    void updateDistributorPrices(boolean clearErrors) {
        PetrolPanelHandle deviceHandle = getDeviceEvents();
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
                    // An unknown code is logged as a warning and that item keeps its previous
                    // price.
                    if (articles.length == 0) {
                        throw new Exception(MessagesBundle.getInstance().getString("TMainAppFrame.Nie_ma_towaru_o_kodzie") + item.getProductCode());
                    }
                    // The first matching product's price is used.
                    item.setPrice(productQuerySrv.getProductInfo(articles[0]).getPrice());
                } catch (Exception e) {
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.WARNING, MessagesBundle.getInstance().getString("TMainAppFrame.Aktualizacja_cen_na_dystrybutorach") + e.getMessage());
                }
            }

            boolean setPrices = true;
            // Without clearErrors no confirmation is asked, and the prices are set once the right
            // passes.
            if (clearErrors) {
                setPrices = AppSettings.getViews().confirmPrices(this, prices);
            }

            if (setPrices && !runOperationWithoutTitle(pl.com.galnolix.pcpos7.application.main.PetrolRights.PROGRAM_DISPENSER_PRICES, MessagesBundle.getInstance().getString("TMainAppFrame.Programowanie_cen_na_dystrybutorach"))) {
                setPrices = false;
            }

            if (setPrices) {
                deviceHandle.setPrices(prices, clearErrors);
            }

        } catch (Exception ex) {
            pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_aktualizacji_cen_na_dystrybutorach"), ex);
            // Errors are shown only in the interactive case; otherwise they are only logged.
            if (clearErrors) {
                showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_aktualizacji_cen_na_dystrybutorach"), ex.getMessage(), ex);
            }
        }
    }


    /**
     * Reads and saves the station state. Interactive mode reads with its own monitor, shows the
     * status, checks the right and asks before adding another state document; the other mode reads
     * and saves with the supplied monitors and asks nothing.
     */
    public void runPetrolStationStatus(boolean assigsProgress, ProgressMonitor progressCurrent, ProgressMonitor progressAll) throws StationStateException {
        PetrolServer server = pl.com.galnolix.pcpos7.application.main.AppFlags.getPetrolServer();

        ActivityLogger logger = pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger();

        StationStateStore data = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getStationStateStore();

        PetrolStationStatus status = StationStatusFactory.create(server, data, logger);


        // Without an active petrol server the method shows a message and returns in both modes.
        if (server.getState() != PetrolState.ACTIVE) {
            showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Brak_serwera_automatyki"), MessagesBundle.getInstance().getString("TMainAppFrame.Brak_skonfigurowanego_polaczenia_z_Petrol_Serverem"));
            return;
        }


        if (assigsProgress) {
            ProgressMonitor progressRead = createProgressMonitor(MessagesBundle.getInstance().getString("TMainAppFrame.Odczyt_stanu_stacji"), 100, true, false, true, true);

            status.read(progressRead);

            if (AppSettings.getViews().showStationStatus(this, status)) {
                if (runOperationWithoutTitle(pl.com.galnolix.pcpos7.application.main.Rights.SAVE_STATION_STATE, MessagesBundle.getInstance().getString("TMainAppFrame.Zapis_stanu_stacji"))) {
                    DialogResult bankRef = DialogResult.YES;
                    // With no existing document the answer defaults to YES and no question is
                    // asked.
                    if (data.hasStationStateDocument()) {

                        bankRef = askConfirmation(MessagesBundle.getInstance().getString("TMainAppFrame.Dokument_Stan_Stacji"), MessagesBundle.getInstance().getString("TMainAppFrame.Istnieje_juz_co_najmniej_jeden_dokument_Stan_Stacji_zapisany_w_"));
                    }

                    if (bankRef == DialogResult.YES) {
                        ProgressMonitor progressWrite = createProgressMonitor(MessagesBundle.getInstance().getString("TMainAppFrame.Zapis_dokumentu_Stan_Stacji"), 100, true, false, true, true);

                        status.save(progressWrite);
                        showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.Zapisano_dokument_Stan_Stacji"));
                    }
                }
            }
        } else {

            // Non-interactive path: no right check and no overwrite confirmation.
            status.read(progressCurrent);
            status.save(progressAll);
        }
    }

    /**
     * Registers this frame as a listener for the device when AppFlags supplies one;
     * unregisterBqzListener mirrors it.
     */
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

    /**
     * The main panel receives the dirty flag and the shop info.
     */
    final void showMainPanel() {
        showPanel(MainPanelFactory.create(this, dirty, pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getShopInfo()), true);
    }


    /**
     * Shows a window with the dialog settings and accept and cancel icons.
     */
    void openWindow(ConfigDialogHost header, String titleMessageKey) {
        showWindow(header, titleMessageKey, AppSettings.getUi().getDialogSettings(), pl.com.galnolix.pcpos7.application.main.ButtonIcons.ACCEPT, pl.com.galnolix.pcpos7.application.main.ButtonIcons.CANCEL);
    }


    /**
     * Requires MiniMarket, the extra module and DOCUMENT_LIST authorization. The prompt runs only
     * when the first two hold, and any failure, a refused authorization included, shows the
     * module-not-purchased message.
     */
    public void showDocumentList(DocumentListRequest request) {
        if (pl.com.galnolix.pcpos7.application.main.AppFlags.isMiniMarket() && pl.com.galnolix.pcpos7.application.main.AppFlags.isExtraModulePurchased() && AppSettings.getAuthorizer().authorize(pl.com.galnolix.pcpos7.application.main.Rights.DOCUMENT_LIST, MessagesBundle.getInstance().getString("TMainAppFrame.Lista_dokumentow"))) {
            DocumentService documentService = new DocumentService(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getProductService(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getDocuments(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger());
            showPanel(new DocumentListPanel(request, documentService, pl.com.galnolix.pcpos7.application.main.AppFlags.getDocumentPrinter(), null, this, AppSettings.getConfig().getDocumentListSettings()), true);
        } else {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"), MessagesBundle.getInstance().getString("TMainAppFrame.Nie_zakupiono_dodatkowego_modulu"));
        }
    }

    /**
     * Errors while building the service or the panel are only printed.
     */
    public void showPospremium() {
        try {
            PospremiumService pospremiumSrv = pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium.PospremiumServiceFactory.create(pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabaseConnection(), pl.com.galnolix.pcpos7.application.main.AppFlags.getLogger(), AppContext.getInstance());
            showPanel(new PospremiumPanel(this, getMenuFont(), pospremiumSrv), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces a full product reload: right, confirmation, then a reset of the exchange client, the
     * UpdateAllProduct flag, a cleared cache and a reset timestamp.
     */
    public void forceReloadInventories() {
        if (!runOperationWithoutTitle(pl.com.galnolix.pcpos7.application.main.Rights.FORCE_RELOAD_INVENTORIES, MessagesBundle.getInstance().getString("TVEReceiptForceReloadInventories.Nazwa"))) {
            return;
        }

        DialogResult userCommand = askConfirmation(MessagesBundle.getInstance().getString("TVEReceiptForceReloadInventories.Nazwa"),
                MessagesBundle.getInstance().getString("TVEReceiptForceReloadInventories.Pytanie"));

        // NO returns, YES runs the reset, and any other result skips both branches.
        if (userCommand == DialogResult.NO) {
            return;
        } else if (userCommand == DialogResult.YES) {

            try {
                if (pl.com.galnolix.pcpos7.application.main.AppFlags.getExchangeClient() != null) {
                    pl.com.galnolix.pcpos7.application.main.AppFlags.getExchangeClient().reset();
                }

                // exchange engine
                connectionControl.setBoolean("ExchangeEngine", "UpdateAllProduct", true);
                // The cache is cleared after the flag is written.
                ExchangeCache.clear();

                // The stored czasModWebRule value is replaced by Clock.of(1L) formatted with the
                // given pattern.
                pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getParameterStore()
                        .setValue("DataExchangeProperties", "czasModWebRule", Clock.of(1L).format("yyyy-MM-dd HH:mm:ss.SSS"), false);
                showInfo("", MessagesBundle.getInstance().getString("TVEReceiptForceReloadInventories.Sukces"));

            } catch (Exception e) {
                // Errors are only printed and the success message is skipped.
                e.printStackTrace();
            }

            return;

        }
    }


    /**
     * Asks, runs RepairTask on a thread and waits; the number of changed documents is then shown,
     * or an error if the wait fails.
     */
    void repairReturnInvoices() {
        final DialogResult bankRef = askConfirmation("", MessagesBundle.getInstance().getString("TMainAppFrame.Czy_chcesz_przeprowadzic_naprawe_dokumentow_faktur_do_zwrotow"));
        if (bankRef == DialogResult.NO) {
            return;
        }
        ProgressMonitor2 monitor = createProgressMonitor(MessagesBundle.getInstance().getString("TMainAppFrame.Naprawa_dokumentow"), 0, true, true, true, true);

        RepairTask task = new RepairTask(monitor);
        new Thread(task).start();

        try {
            monitor.waitForCompletion();
            // The count is formatted into the bundle message with String.format.
            String message = String.format(MessagesBundle.getInstance().getString("TMainAppFrame.Znaleziono_i_zmieniono"), Integer.valueOf(task.getChangedCount()));
            showWarning(MessagesBundle.getInstance().getString("TMainAppFrame.Naprawa_dokumentow"), message);
        } catch (TaskException ex) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Naprawa_dokumentow"), MessagesBundle.getInstance().getString("TMainAppFrame.Operacja_nie_zostala_wykonana"), ex);
        }
    }


    public void showColumnConfiguration() {
        try {
            if (false) {
                throw (ColumnConfigException) null;
            }
            // A fixed seven-column set for the stock list profile.
            ColumnList columnList = new ColumnList(new int[]{1, 31, 9, 14, 8, 12, 15}, null);
            ProfileListModel model = new ProfileListModel(pl.com.galnolix.pos72db.ProfileIds.STOCK_LIST);

            ArrayList tabs = ListColumns.load("" + pl.com.galnolix.pos72db.ProfileIds.STOCK_LIST, false, model);
            FormConfigHeaderPanel addHeader = HeaderPanels.create(this, ProfileListDialog.toColumnList(new ArrayList<ProfileColumn>()), tabs, "Konfiguracja kolumn");
            ColumnTableModel tabModel = new ColumnTableModel(tabs);
            ListPanel panel = new ListPanel(this, new TableLayout(this, columnList, this), true, false, null, null, null, addHeader, null, tabModel, pl.com.galnolix.pcpos7.application.main.AppFlags.getTableSettings(), pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getShopInfo().getOptions(), new ListActionHandler(this), AppSettings.getViews().getListStyle(), AppSettings.getViews().getListRenderer());
            showPanel(panel, true);

            // Columns are saved after the panel returns.
            ProfileListDialog.saveColumns(tabModel, model);

        } catch (ColumnConfigException ex) {
            showError(MessagesBundle.getInstance().getString("TMiniMarketFunctions.Blad"), ex.getMessage(), ex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A ReportException shows the generic report-window error.
     */
    public void showItemReport(ConfigScope scope) {
        try {
            showPanel(new ItemReportPanel(this, AppSettings.getConfig().getReportSource(), false, scope), true);
        } catch (ReportException ex) {
            showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), MessagesBundle.getInstance().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
        }
    }


    /**
     * Prints a stock report. The from date is set to one day after now and the to date to now,
     * then the filter is refreshed.
     */
    void printStockReport() {
        ShopInfo shopInfo = pl.com.galnolix.pcpos7.application.main.AppFlags.getDatabase().getShopInfo();
        StockReportFilter filter = new StockReportFilter(shopInfo, this);

        DateFormatter date1 = Clock.now();
        DateFormatter date0 = Clock.now();
        date0.addDays(1);
        filter.setDateFrom(date0);
        filter.setDateTo(date1);
        filter.refresh();
        AppSettings.getViews().printStockReport(this, filter);
    }


    /**
     * Writes busy, which isBusy2 reads.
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
        // These appearance getters delegate to AppSettings on every call; nothing is cached in the
        // frame.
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
    public SoundPlayer getCardEditorHolder() {
        // Returns the sound player given to the constructor.
        return soundPlayer;
    }

    @Override
    protected boolean isCompactLayout() {
        return AppSettings.isCompactLayout();
    }

    @Override
    protected boolean isNavigationHidden() {
        // Navigation is never hidden for this frame.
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

    /**
     * Picks the window icon by POS type; both gastronomy types share one file and unlisted types
     * use the default.
     */
    @Override
    protected ImageIcon getIcon() {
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
     * Loads confsplash.jpg, else confsplash.bmp, from the user configuration folder, else the
     * bundled wallpaper. Errors are printed or ignored, so null can be returned.
     */
    Image getSplashImage() {
        BufferedImage splash = null;

        if (splash == null) {
            // obraz confsplash z katalogu konfiguracji
            String config_path = connectionControl.getString("LocalResources", "UserConfigPath", "");

            String prefix = "confsplash.";
            String path = "";
            // A path without a trailing slash or backslash gets a backslash appended; a path
            // already ending in one is kept as is.
            if (config_path.endsWith("\\") || config_path.endsWith("/")) {
                path += config_path;
            } else {
                path += config_path + "\\";
            }
            File file = null;

            // jpg
            file = new File(path + prefix + "jpg");
            // jpg is tried first; bmp only when no jpg file exists, not when reading the jpg
            // fails.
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
                // Any Throwable from the bundled image, such as a missing resource, is ignored and
                // splash stays null.
                splash = ImageIO.read(AppSettings.class.getResource("/pl/com/galnolix/pcpos7/application/resources/" + getSplashImageName()));
            } catch (Throwable th) {
            }
        }

        return splash;
    }


    /**
     * The splash resource is the same wallpaper that loadSplashImage falls back to.
     */
    private String getSplashImageName() {
        return getWallpaperName();
    }

    /**
     * PosAdmin and unlisted types share the PcPos7 wallpaper, and the two gastronomy types share
     * one.
     */
    private String getWallpaperName() {
        switch (AppFlags.getPosType()) {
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
     * Unlike the wallpaper, each listed POS type has its own gradient file, including PosAdmin and
     * the networked gastronomy type.
     */
    private String getGradientName() {
        switch (AppFlags.getPosType()) {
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
     * Returns null when the resource cannot be read.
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
     * Like getSplashImage but for splash.jpg and splash.bmp, with the wallpaper as fallback.
     */
    private Image loadSplashImage() {
        BufferedImage backgroundImage = null;
        if (backgroundImage == null) {
            // A user-supplied splash image (jpg first, then bmp) takes precedence over the bundled wallpaper.
            String catalog = connectionControl.getString("LocalResources", "UserConfigPath", "");
            String fileNamePart = "splash.";
            // The same separator rule as getSplashImage, written as one expression.
            String catalogNamePart = (!(catalog.endsWith("\\")) && !(catalog.endsWith("/"))) ? catalog + "\\" : "" + catalog;
            File file = null;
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
        // Delegates, so the interface call also creates the controller on first use.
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
     * True when no receipt is open, including when the receipt state cannot be read; otherwise
     * shows a message and returns false.
     */
    public boolean canProceedWithoutReceipt() {
        try {
            if (!AppFlags.getReceipt().isOpen()) {
                return true;
            }
        } catch (PosStateException ex) {
            return true;
        }
        showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.Najpierw_zakoncz_paragon_aby_wykonac_te_operacje"));
        return false;
    }

    public boolean runOperation(Operation operation, String capability, String message) {
        OperationMessageListener operationTask = new OperationMessageListener(this, message, operation);
        // The listener carries the message and the operation; the manager executes through it.
        return AppFlags.getOperationManager().execute(operation, capability, operationTask);
    }

    public boolean runOperationWithoutTitle(Operation operation, String message) {
        // Passes an empty capability.
        return runOperation(operation, "", message);
    }

    public OperationCheck prepareOperation(Operation operation) {
        // Checks the operation without running it.
        return AppFlags.getOperationManager().check(operation);
    }

    PetrolPanelHandle getDeviceEvents() {
        return cashierLock;
    }

    @Override
    public boolean runDispenserCommand(DispenserCommand dispenserCommand, String message) {

        Operation operation = null;
        // Each dispenser command maps to one petrol operation; an unmapped value throws
        // IllegalArgumentException with its name.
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
                throw new IllegalArgumentException(MessagesBundle.getInstance().getString("TMainAppFrame.Nieznana_wartosc_enuma")
                        + dispenserCommand.toString());
            }
        }
        return runOperationWithoutTitle(operation, message);
    }

    @Override
    public Amount askAmount(String label, String title, Amount maxValue, int alignHoriz, int alignVert, boolean readOnly) {
        // Modal amount dialog; returns whatever amount the dialog holds after it closes.
        AmountDialog dlg = new AmountDialog(this, label, title, maxValue, alignHoriz, alignVert, readOnly, IconSet.AMOUNT);
        showWindow(dlg, true);
        return dlg.getAmount();
    }

    @Override
    public void onPetrolEvent(PetrolEvent deviceEvent) {

        // Only tank start and tank end play sounds; other events are ignored.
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
        // Builds a listener with the message but no operation.
        return new OperationMessageListener(this, message);
    }

    @Override
    public void onUpdateDownloaded(String message) {
        // Records the message, then queues either the close task, only when no dialog is active,
        // or a notice. With close preferred and a dialog open nothing is queued now, and
        // closeAppAfterUpdate retries after a later logout or lock.
        boolean preferCloseApp = connectionControl.getBoolean("SoftwareUpdate", "CloseAppAfterDownload", false);

        lastMessage = message;
        if (preferCloseApp) {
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

    public void runDocumentList(BaseFrame owner, int raportID) {

        DocumentListPrinter printer = null;
        Operation operation = Operations.DOCUMENT_LIST_1;
        // Ids other than 1, 8, 9, 12, 13, 14 and 15 keep DOCUMENT_LIST_1 and a null printer.
        switch (raportID) {
            case 1: {
                printer = new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_1);
                operation = Operations.DOCUMENT_LIST_1;
                break;
            }

            case 8: {
                printer = new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_8);
                operation = Operations.DOCUMENT_LIST_8;
                break;
            }

            case 9: {
                printer = new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_9);
                operation = Operations.DOCUMENT_LIST_9;
                break;
            }

            case 12: {
                printer = new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_12);
                operation = Operations.DOCUMENT_LIST_12;
                break;
            }

            case 13: {
                printer = new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_13);
                operation = Operations.DOCUMENT_LIST_13;
                break;
            }

            case 14: {
                printer = new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_14);
                operation = Operations.DOCUMENT_LIST_14;
                break;
            }

            case 15: {
                printer = new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_15);
                operation = Operations.DOCUMENT_LIST_15;
                break;
            }
        }

        if (!AppSettings.getMainFrame().runOperationWithoutTitle(operation, "Lista dokumentów")) {
            return;
        }
        try {
            int reportID = raportID;
            DocumentListLogic dataModelLogic = new DocumentListLogic(new int[]{reportID}, null);

            ArrayList reportData = ListColumns.load(
                    "" + (reportID),
                    false, null);

            ReportPrinter documentPrinter = ListColumns.createPrinter(owner, reportData, reportID, false);

            ReportDataModel dataModel = new ReportDataModel(reportData);

            DocumentListUpdater liveReportUpdater = new DocumentListUpdater(this, dataModelLogic, owner, reportID, owner);

            ShopInfo shopData = AppFlags.getDataStore().getShopData().getShopInfo();
            Session session_1 = AppFlags.getSession();
            FiscalBox fiscalBox = new FiscalBox(owner);

            DocumentFilterSettings settingsDocumentFilters = AppSettings.getInstance().getDocumentFilterSettings();
            ReportParamSettings settingsRaportParams = AppSettings.getInstance().getReportParamSettings();

            boolean isFiscalDocument = false;
            // Ids 8, 9, 12 and 14 count as fiscal documents.
            switch (reportID) {
                case 8:
                case 9:
                case 12:
                case 14:
                    isFiscalDocument = true;
            }
            ReportDialog r006_ReportDialog = new ReportDialog(this, liveReportUpdater, isFiscalDocument, false, null, null, null, documentPrinter, printer, dataModel, session_1, shopData, fiscalBox, settingsDocumentFilters, settingsRaportParams);

            owner.showWindow(r006_ReportDialog, true);
            // The column layout is saved after the modal dialog returns.
            ListColumns.save(documentPrinter, reportData, "" + (reportID));
        } catch (DataException e) {
            owner.showError(MessagesBundle.getInstance().getString("TMiniMarketFunctions.Blad"), e.getMessage(), e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isPcm72DataFormat() {
        boolean hit = false;
        try {
            // Exact, case-sensitive match against Pcm72; a read error is logged and gives false.
            if (AppFlags.getExchangeConfig().getValue("ExchangeEngine", "DataFormat").equals("Pcm72")) {
                hit = true;
            }
        } catch (ConfigException ex1) {
            AppFlags.getLogger().log(Level.INFO, "", ex1);
        }
        return hit;
    }

    public boolean isPcm72ImportConfigured() {
        try {
            // Any configuration error gives false without logging.
            return (AppSettings.getMainFrame().isPcm72DataFormat() && AppFlags.getExchangeConfig().getValue("ExchangeEngine", "PCM72_ImportConfigParam").equals("Y"));
        } catch (ConfigException ex) {
        }
        return false;
    }

    static ConfigScope getCardPaymentSettings() {
        ConfigScope config = null;
        try {
            // Any exception is printed and null returned.
            config = AppFlags.getConfigManager().getCurrent().getScope();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return config;
    }

    final boolean hasReceiptSetting() {
        ReceiptOption receiptOption = AppFlags.getPosConfig().getReceiptOption();
        // True for YES_WITH_RECEIPT, YES_ON_RECEIPT_TAB and NO; every other option gives false.
        return receiptOption == ReceiptOption.YES_WITH_RECEIPT
                || receiptOption == ReceiptOption.YES_ON_RECEIPT_TAB
                || receiptOption == ReceiptOption.NO;
    }

    public boolean canNavigate(int direction) {
        // Direction 0 is allowed on page 0 when selectedIndex is the last tab, for example three
        // tabs with index 2; direction 1 when selectedIndex equals the next page number.
        switch (direction) {
            case 0: {
                if (getCurrentPage() == 0
                        && getTabCount() - 1 == selectedIndex) {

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

    public boolean hasPayableItems(UserSession session) throws Exception {
        ReceiptLog reciptLog = AppFlags.getDataStore().getReceiptLog();
        // Counts the session's receipts whose transaction is found in shop data, and returns true
        // when at least one is.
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
        // Closing and clearing lets the next startBackgroundWorker create a new worker.
        if (backgroundWorker != null) {
            backgroundWorker.close();
            backgroundWorker = null;
        }
    }

    @Override
    public void registerReceiptLogListener() {
        // Each call adds a new listener.
        AppFlags.getDataStore().getReceiptLog().addListener(new ReceiptLogListener(this));
    }

    final void playErrorSound() {
        SoundPlayer soundBoard = null;
        // A player is requested only when sound is enabled; the warning is logged only when sound
        // is disabled, not when an enabled player is missing.
        if (AppFlags.getSettings().isSoundEnabled()) {
            soundBoard = SoundPlayers.getPlayer();
        }

        if (soundBoard != null) {
            soundBoard.play(SoundType.st_Error);
        } else if (!AppFlags.getSettings().isSoundEnabled()) {
            AppFlags.getLogger().log(Level.WARNING, MessagesBundle.getInstance().getString("TMainAppFrame.Odtworzenie_dzwieku_nie_powiodlo_sie_poniewaz_urzadzenie_odtwarzajace_nie_zostalo_zainicjowane"));
        }
    }

    public void runCardLastTransaction() {
        try {
            // Opens a last-transaction dialog, one after another, for each service that supports
            // it; any other exception ends the loop silently.
            List<ICardPaymentServiceInfo> paymentServices = java.util.Arrays.asList(AppFlags.getCardPaymentManager().getRegisteredServices());

            for (ICardPaymentServiceInfo csi : paymentServices) {
                if (csi.isLastTransactionAvailable()) {

                    ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(ICardPaymentEditor.CP_Direction.CPD_LastTransaction,
                            true,
                            Amounts.ZERO,
                            Amounts.ZERO,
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
                        showWindow(AppSettings.getWindowFactory().createCardPaymentDialog(this, cardPaymentEditor), true);
                    } catch (ECardPaymentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    public void runCardDayReport() {
        try {
            // Same loop for day reports; refreshMainView calls this.
            List<ICardPaymentServiceInfo> paymentServices = java.util.Arrays.asList(AppFlags.getCardPaymentManager().getRegisteredServices());

            for (ICardPaymentServiceInfo csi : paymentServices) {
                if (csi.isDailyReportAvailable()) {

                    ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(ICardPaymentEditor.CP_Direction.CPD_DayReport,
                            true,
                            Amounts.ZERO,
                            Amounts.ZERO,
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
                        showWindow(AppSettings.getWindowFactory().createCardPaymentDialog(this, cardPaymentEditor), true);
                    } catch (ECardPaymentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    public void runCardMenu() {
        try {
            // Same loop for terminal menus.
            List<ICardPaymentServiceInfo> paymentServices = java.util.Arrays.asList(AppFlags.getCardPaymentManager().getRegisteredServices());

            for (ICardPaymentServiceInfo csi : paymentServices) {
                if (csi.isMenuAvailable()) {

                    ICardPaymentEditor cardPaymentEditor = TCardPaymentFactory.createCardPaymentEditor(ICardPaymentEditor.CP_Direction.CPD_Menu,
                            true,
                            Amounts.ZERO,
                            Amounts.ZERO,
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
                        showWindow(AppSettings.getWindowFactory().createCardPaymentDialog(this, cardPaymentEditor), true);
                    } catch (ECardPaymentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    public CashierMode queryCashierMode() {
        // Without cashier mode support, or with it disabled, the result is NORMAL; otherwise the
        // user picks in a dialog.
        if (AppFlags.isCashierModeAvailable()) {
            if (AppFlags.getSettings().isCashierModeEnabled() == false) {
                return CashierMode.NORMAL;
            }
            CashierModeDialog cashierModeDialog = new CashierModeDialog(this);
            showWindow(cashierModeDialog, true);
            return cashierModeDialog.getMode();
        }
        return CashierMode.NORMAL;
    }

    public boolean canEndOperatorShift() {
        // With tabs enabled, open tabs block the end of the shift; reads the static controller
        // directly.
        if (AppFlags.getPosConfig().isTabsEnabled() && !mainController.areAllTabsClosed()) {
            showInfo("", MessagesBundle.getInstance().getString("TMainAppFrame.Nie_mozna_zakonczyc_pracy_operatora_poniewaz_istnieja_otwarte_rachunki_na_zakladkach"));
            return false;
        }
        return true;
    }

    final void showStatusReport() {
        try {
            // Any Throwable is printed and no window is shown.
            showWindow(StatusReportDialog.create(this, AppContext.getInstance(), AppSettings.getMainFrame().isPcm72DataFormat()), true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    final void showSummaryReport() {
        try {
            showWindow(AppSettings.getInstance().createSummaryReportDialog(), true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void printLoyaltyGoodsReport() {
        // Each loyalty report runs only after its operation check through the main frame from
        // AppSettings.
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
            // 2013 serves as both the report id and the column layout key.
            int reportID = 2013;
            LegacyReportLogic dataModelLogic
                    = new LegacyReportLogic(AppFlags.getDataStore());

            ArrayList reportData = ListColumns.load(
                    String.valueOf(reportID),
                    false, null);

            ReportPrinter documentPrinter = ListColumns.createPrinter(this, reportData, reportID, false);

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
                    new DocumentListPrinter(pl.com.galnolix.pos72db.DocumentType.TYPE_13),
                    new ReportDataModel(reportData),
                    AppFlags.getSession(),
                    AppFlags.getDataStore().getShopData().getShopInfo(),
                    new FiscalBox(this),
                    AppSettings.getInstance().getDocumentFilterSettings(),
                    AppSettings.getInstance().getReportParamSettings());

            showWindow(dlg, true);
        } catch (DataException e) {
            showError(MessagesBundle.getInstance().getString("TMiniMarketFunctions.Blad"), e.getMessage(), e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void enableSelfService(boolean quietId) {
        // Switches self-service on: permission, no open receipt, a confirmation whose display
        // quietId controls, then the mode flag, a closed cashier shift and light signalling.
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(Operations.SELF_SERVICE_MODE, "")) {
            return;
        }

        if (!AppSettings.getMainFrame().canProceedWithoutReceipt()) {
            return;
        }

        // The second argument is the inverse of quietId.
        if (!AppSettings.getMainFrame().askConfirmation(null, quietId == false, "Przed włączeniem trybu samoobsługowego wymagane jest rozliczenie zmiany kasjera. Czy chcesz zamknąć i rozliczyć zmianę kasjera?")) {
            return;
        }
        AppFlags.getPosConfig().setSelfServiceMode(true);
        AppFlags.closeCashierShift();
        initLightSignaling();
    }

    public void disableSelfService(boolean quietId) {
        // Mirror of enableSelfService; at the end the light device reference is dropped.
        if (!AppSettings.getMainFrame().runOperationWithoutTitle(Operations.SELF_SERVICE_MODE, "")) {
            return;
        }
        if (!AppSettings.getMainFrame().canProceedWithoutReceipt()) {
            return;
        }

        if (!AppSettings.getMainFrame().askConfirmation(null, quietId == false, "Przed wyłączeniem trybu samoobsługowego wymagane jest rozliczenie zmiany kasjera. Czy chcesz zamknąć i rozliczyć zmianę kasjera?")) {
            return;
        }
        AppFlags.getPosConfig().setSelfServiceMode(false);
        AppFlags.closeCashierShift();
        clearLightSignaling();

    }

    @Override
    public void showError(String title, String description, List<String> details) {
        // Shows Warning while the error dialog is open and then restores the previous state; with
        // no device both calls do nothing.
        LightSignalState oldSignal = getLightSignalState();
        setLightSignalState(LightSignalState.Warning);
        super.showError(title, description, details);
        setLightSignalState(oldSignal);
    }

    @Override
    public void showError(String title, String description, Exception details) {
        LightSignalState oldSignal = getLightSignalState();
        setLightSignalState(LightSignalState.Warning);
        super.showError(title, description, details);
        setLightSignalState(oldSignal);
    }

    @Override
    public void showError(String title, String description) {
        LightSignalState oldSignal = getLightSignalState();
        setLightSignalState(LightSignalState.Warning);
        super.showError(title, description);
        setLightSignalState(oldSignal);
    }

    public void callForHelp() {
        // Help is shown while the information dialog is open.
        LightSignalState oldSignal = getLightSignalState();
        setLightSignalState(LightSignalState.Help);
        showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Wezwano_pomoc"), MessagesBundle.getInstance().getString("TMainAppFrame.Prosze_poczekac_na_podejscie_obslugi"));
        setLightSignalState(oldSignal);
    }

    private void initLightSignaling() {
        // Only the first call picks a device: DeviceType Spoof, the default, or one other
        // recognised name. Any other value leaves none, though Off is still requested.
        if (dialogHolder == null) {
            String lightSignalingDeviceName = connectionControl.getString("LightSignaling", "DeviceType", "Spoof");
            if (lightSignalingDeviceName.equalsIgnoreCase("Spoof")) {
                dialogHolder = new SpoofLightSignalDevice(getMainWindow());
            } else if (lightSignalingDeviceName.equalsIgnoreCase("Bizerba")) {
                dialogHolder = new BizerbaLightSignalDevice(getMainWindow());
            }
            setLightSignalState(LightSignalState.Off);
        }
    }

    private void clearLightSignaling() {
        dialogHolder = null;
    }

    private void setLightSignalState(LightSignalState signal) {
        // A null device or a null state is ignored.
        if (dialogHolder != null && signal != null) {
            dialogHolder.setState(signal);
        }
    }

    final LightSignalState getLightSignalState() {
        // Null when no device exists.
        if (dialogHolder != null) {
            return dialogHolder.getState();
        }
        return null;
    }

    public LightSignalDevice getLightSignal() {
        return dialogHolder;
    }
}
