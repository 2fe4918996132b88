package unnamed;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.WindowConstants;
import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;

/**
 * Główna ramka okna aplikacji POS.
 */
public class MainAppFrame extends BaseFrame implements pl.com.galnolix.pcpos7.application.main.MainFrame, FrameServices {

	InfoPanel primaryPanel;
	InfoPanel secondaryPanel;
	private ConnectionControl settings;
	boolean dirty = false;
	private StatusBar statusBar = null;
	private PetrolPanelHandle cashierLock = null;
	private HashMap<ImageCacheKind, DataAccess<String, BufferedImage>> imageCache = null;
	MenuModel menuModel = AppSettings.getParameters().getMenuModel();
	Configuration configuration = AppSettings.getParameters().getConfiguration();
	private SettingsData settings2 = pl.com.galnolix.pcpos7.application.main.AppFlags.getInstance().getSettingsData();
	private DialogHolder dialogHolder = null;
	int selectedIndex = -1;
	volatile boolean running = false;
	private InactivityTimer currentPanel = null;
	private boolean busy2 = false;
	private BackgroundWorker backgroundWorker = null;
	private JFileChooser fileChooser = null;
	ECardPaymentPrinterException cardPaymentError = null;
	protected static pl.com.galnolix.pcpos7.application.main.MainController mainController = null;
	private static HostAdapter hostAdapter = null;
	private static pl.com.galnolix.pcpos7.application.main.CashierModel cashierModel = null;
	boolean closing = false;
	private final String resourcePath = "/pl/com/galnolix/pcpos7/application/resources/";
	private CardEditorHolder cardEditorHolder = null;
	private static String currentTitle = "";
	static boolean forceClose = false;
	private boolean busy = false;
	static String lastMessage = null;
	private KeyHandler keyHandler = null;

	protected MainAppFrame(ConnectionControl connectionControl, DiscountLogger logger,
			 pl.com.galnolix.keyboard.Keyboard keyboard, CardEditorHolder cardEditorHolder, TitleSource titleSource, 
			boolean forceClose) {
		super(logger, keyboard);
		settings = connectionControl;
		this.cardEditorHolder = cardEditorHolder;
		MainAppFrame.currentTitle = titleSource.getTitle();
		MainAppFrame.forceClose = forceClose;
		primaryPanel = new InfoPanel(this, loadSplashImage(), loadGradientImage());
		// The secondary panel reuses the splash image already loaded for the primary panel instead
		// of loading it again.
		secondaryPanel = new InfoPanel(this, getSplashImage(), loadGradientImage());

		// The primary panel is shown and registered before the window bounds are restored and the
		// listeners are attached.
		setContentPane(primaryPanel);		
		pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayManager().registerPanel(primaryPanel);
		// Must be called while the frame is not yet displayable; Swing rejects changing decoration
		// afterwards.
		setUndecorated(!AppSettings.getParameters().isWindowDecorated());

		restoreWindowBounds();

		// Ustawiamy zachowanie po próbie zamknięcia
		// programu. Obsługa zdarzenia w kodzie programu		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Dodaj obsługę zamknięcia ramki okna
		addWindowListener(new FrameWindowListener(this));

		keyHandler = new FrameKeyHandler(this);

		// Inicjalizuj bufor obrazów                                                       
		imageCache = new HashMap<>();

		// Jeśli pracujemy w konfiguracji gastronomicznej, inicjujemy bufor obrazów sal
		if (pl.com.galnolix.pcpos7.application.main.AppFlags.isGastronomy() || pl.com.galnolix.pcpos7.application.main.AppFlags.isGastronomyExtended()) {

			pl.com.galnolix.paramconfig.BasePathProvider basePathProvider = new pl.com.galnolix.paramconfig.BasePathProvider(pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayManager().getDataDirectory());
			basePathProvider.setSubdirectory("GastroRooms");
			ImageIcon icon = pl.com.galnolix.pcpos7.application.main.ButtonIcons.DEFAULT_PANEL_ICON.getIcon(100, false);
			imageCache.put(ImageCacheKind.GastroRooms, ImageCacheFactory.create(basePathProvider, icon, getLogger()));

		}

		// The card-panel image cache is always created, whatever the configuration, unlike the
		// gastronomy rooms cache.
		pl.com.galnolix.paramconfig.BasePathProvider basePathProvider = new pl.com.galnolix.paramconfig.BasePathProvider(pl.com.galnolix.pcpos7.application.main.AppFlags.getDisplayManager().getDataDirectory());
		basePathProvider.setSubdirectory("CardPanels");
		ImageIcon icon = pl.com.galnolix.pcpos7.application.main.ButtonIcons.DEFAULT_PANEL_ICON.getIcon(100, false);
		imageCache.put(ImageCacheKind.CardPanels, ImageCacheFactory.create(basePathProvider, icon, getLogger()));		

	}

	public InactivityTimer getInactivityTimer() {
		return currentPanel;
	}	

	pl.com.galnolix.pcpos7.application.main.MainController getController() {
		// The controller is static and created lazily on the first call, so every later frame
		// shares the first one. Its type is fixed by the POS type and mode at that moment.
		if (mainController == null) {
			if (AppSettings.getApplication().getPosType() == pl.com.galnolix.pcpos7.application.main.PosType.PcPos7_Param_Config) {
				mainController = new ParamConfigController(this);
			} else if (pl.com.galnolix.pcpos7.application.main.AppFlags.isAlternativeMode()) {
				mainController = new AlternativeController(this);
			} else {
				mainController = new DefaultController(this);
			}

			// The timer is built once, only together with the first controller, and never in
			// parameter-configuration mode.
			if (currentPanel == null
					&& AppSettings.getApplication().getPosType() != pl.com.galnolix.pcpos7.application.main.PosType.PcPos7_Param_Config) {

				// Light signaling and the plain inactivity timeout exclude each other. When light
				// signaling is on, only its timeout and listener are used, and the inactivity
				// timeout setting is ignored.
				if (AppSettings.getParameters().isLightSignalingEnabled()) {					
					int bY = AppSettings.getParameters().getLightSignalTimeoutMinutes();
					// A zero or negative timeout means no timer is created, so
					// getInactivityTimer() keeps returning null.
					if (bY > 0) {
						// Minutes from settings become milliseconds for the timer, e.g. 5 minutes
						// gives 5 * 60 * 1000L = 300000 ms. The long literal keeps the product
						// from overflowing int for large minute values.
						currentPanel = new InactivityTimer(getLogger(), bY * 60 * 1000L);
						currentPanel.addListener(
								new LightSignalInactivityListener(this));
					}
				} else {
					int bX = AppSettings.getParameters().getInactivityTimeoutMinutes();								
					if (bX > 0) {
						currentPanel = new InactivityTimer(getLogger(), bX * 60 * 1000L);
						currentPanel.addListener(
								new InactivityListener(this));
					}
				}

			}

			if (AppSettings.getParameters().isLightSignalingEnabled()
					&& AppSettings.getApplication().getPosType() != pl.com.galnolix.pcpos7.application.main.PosType.PcPos7_Param_Config) {
				// Runs only on the first call, after the timer setup, under the same two
				// conditions.
				initLightSignaling();
			}
		}
		return mainController;
	}

	HostAdapter getHostAdapter() {
		// Lazily created static instance, bound to the first frame that asks for it.
		if (hostAdapter == null) {
			hostAdapter = new FrameHostAdapter(this);
		}
		return hostAdapter;
	}

	pl.com.galnolix.pcpos7.application.main.CashierModel getEventHandler() {
		// Same lazy static pattern as the host adapter: one model per process, tied to the first
		// frame.
		if (cashierModel == null) {
			cashierModel = new FrameCashierModel(this);
		}
		return cashierModel;
	}

	private void setupForUser(UserSession userSession) {

		frameHost = new FrameHost(this,
				new FrameHostCallback(this),
				pl.com.galnolix.pcpos7.application.main.AppFlags.getHostMode());

		// Przygotuj opis uprawnień i nazwy użytkownika dla paska okna
		String s = pl.com.galnolix.pcpos7.application.main.AppFlags.getStatusPrefix();
		// Each permission the user holds appends its label to the prefix, in a fixed order:
		// cashier, manager, service, supervisor, then the user name.
		if (userSession.getPermissions().has(pl.com.galnolix.pcpos7.application.main.Permission.CASHIER)) {
			s += Messages3.getBundle().getString("TMainAppFrame.kasjer");
		}
		if (userSession.getPermissions().has(pl.com.galnolix.pcpos7.application.main.Permission.MANAGER)) {
			s += Messages3.getBundle().getString("TMainAppFrame.kierownik");
		}
		if (userSession.getPermissions().has(pl.com.galnolix.pcpos7.application.main.Permission.SERVICE)) {
			s += Messages3.getBundle().getString("TMainAppFrame.serwis");
		}
		if (userSession.getPermissions().has(pl.com.galnolix.pcpos7.application.main.Permission.SUPERVISOR)) {
			s += Messages3.getBundle().getString("TMainAppFrame.nadzor");
		}
		s += userSession.getName();
		frameHost.setTitleText(s);

		// Dołącz panel informacyjny do ramki
		secondaryPanel.setActive(false);
		frameHost.setInfoPanel(secondaryPanel);

		// Uruchom akcję po zalogowaniu użytkownika
		runAction(new LoginMenuUpdate(this, userSession), true);
	}
}
