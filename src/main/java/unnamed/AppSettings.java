package unnamed;

import java.awt.Font;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.UIManager;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The main window's settings and the factories of its views, reachable from everywhere.
 * <p>
 * The start hands over what it creates with {@link #register(Class, Object)} (the main window,
 * the configuration, the view and dialog factories); a getter returns null for a part that was not
 * registered. The window parameters, fonts and sizes are read from the settings file registered
 * with {@link AppFlags} (section MainFrame), with the look and feel's fonts as defaults.
 */
public final class AppSettings {

	/**
	 * Holds no state: the parts and settings are static, so every caller reads the same ones.
	 */
	private static final AppSettings INSTANCE = new AppSettings();

	/**
	 * Keyed by the exact class passed to register, so a part registered under a subtype is not
	 * found under its supertype. The map rejects a null part with NullPointerException.
	 */
	private static final Map<Class<?>, Object> PARTS = new ConcurrentHashMap<>();

	private AppSettings() {
	}

	/**
	 * Registers a part of the given type; a later registration of the same type replaces it.
	 */
	public static <T> void register(Class<T> type, T part) {
		PARTS.put(type, part);
	}

	private static <T> T part(Class<T> type) {
		// Class.cast passes null through, so an unregistered part comes back as null.
		return type.cast(PARTS.get(type));
	}

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	/**
	 * Whether the light tower is switched on ([LightSignaling] Enabled).
	 */
	public boolean isTrafficLightEnabled() {
		// Goes through a new AppParameters, so the file is read anew on each call.
		return getParameters().isLightSignalingEnabled();
	}

	/** The self-checkout link looks products up by the raw scanned code ([Sale] SearchByRawCode). */
	public boolean searchByRawCode() {
		return pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getBoolean("Sale", "SearchByRawCode", false);
	}

	public static AppParameters getParameters() {
		// A new wrapper on each call over the current configuration.
		return new AppParameters(AppFlags.getConfig());
	}

	public static ProgramConfig getConfig() {
		return part(ProgramConfig.class);
	}

	public static ProgramConfig d() {
		return getConfig();
	}

	public static SaleOptions getOptions() {
		return part(SaleOptions.class);
	}

	public static MainAppFrame getMainFrame() {
		return part(MainAppFrame.class);
	}

	public static AppViews getViews() {
		return part(AppViews.class);
	}

	public static AppWindows windows() {
		return part(AppWindows.class);
	}

	public static AppScreens screens() {
		return part(AppScreens.class);
	}

	public static AppDialogs dialogs() {
		return part(AppDialogs.class);
	}

	public static WindowFactory getWindowFactory() {
		return part(WindowFactory.class);
	}

	public static UiFactory getUi() {
		return part(UiFactory.class);
	}

	public static GeneralSettings getGeneral() {
		// A new object on each call, not a registered part.
		return new GeneralSettings();
	}

	public static ListLayouts getLayouts() {
		return part(ListLayouts.class);
	}

	public static Authorizer getAuthorizer() {
		return part(Authorizer.class);
	}

	/**
	 * Name of the colour scheme of the touch panels.
	 */
	public static String getColorScheme() {
		return AppFlags.getConfig().getString("MainFrame", "ColorScheme", "");
	}

	public DocumentFilterSettings getDocumentFilterSettings() {
		return part(DocumentFilterSettings.class);
	}

	public ReportParamSettings getReportParamSettings() {
		return part(ReportParamSettings.class);
	}

	public SummaryReportDialog createSummaryReportDialog() throws ParameterWriteException {
		// Needs a registered ProgramConfig, since getConfig() is dereferenced here. The owner is
		// null when no main frame is registered.
		return new SummaryReportDialog(getMainFrame(), getConfig().getReportSource(), false);
	}

	public static Font getMenuFont() {
		return font("MenuFont", "Menu.font");
	}

	public static Font getTitleFont() {
		return font("TitleFont", "InternalFrame.titleFont");
	}

	public static Font getButtonFont() {
		return font("ButtonFont", "Button.font");
	}

	public static Font getStatusFont() {
		return font("StatusFont", "Label.font");
	}

	public static Font getLargeFont() {
		return font("LargeFont", "Label.font");
	}

	public static Font getMediumFont() {
		return font("MediumFont", "Label.font");
	}

	public static Font getSmallFont() {
		return font("SmallFont", "Label.font");
	}

	/**
	 * A font written as Font.decode reads it ("Dialog-BOLD-14"); missing, the look and feel's font
	 * of the given key.
	 */
	private static Font font(String key, String lookAndFeelKey) {
		String name = AppFlags.getConfig().getString("MainFrame", key, "");
		// Font.decode does not throw on odd text and falls back to its defaults; "Dialog-BOLD-14"
		// gives Dialog bold at 14 points. UIManager returns null for a key the look and feel
		// lacks.
		return name.isEmpty() ? UIManager.getFont(lookAndFeelKey) : Font.decode(name);
	}

	public static int getBorderWidth() {
		return AppFlags.getConfig().getInt("MainFrame", "BorderWidth", 1);
	}

	/**
	 * Height of the menu bar in pixels; 0 leaves it to the menu font.
	 */
	public static int getMenuHeight() {
		return AppFlags.getConfig().getInt("MainFrame", "MenuHeight", 0);
	}

	public static boolean isCompactLayout() {
		return AppFlags.getConfig().getBoolean("MainFrame", "CompactLayout", false);
	}

	/** Whether the views show the names of their panels ([MainFrame] DeveloperMode). */
	public boolean isDeveloperMode() {
		return AppFlags.getConfig().getBoolean("MainFrame", "DeveloperMode", false);
	}

	/** Pixels the touch views widen their scroll bars by ([MainFrame] ScrollBarExtraWidth). */
	public int getScrollBarExtraWidth() {
		return AppFlags.getConfig().getInt("MainFrame", "ScrollBarExtraWidth", 0);
	}

	/**
	 * Whether a new shift is opened in gastro mode: section Gastro, key ShiftMode (NO, YES, ASK).
	 */
	public PrintOption getGastroShiftMode() {
		try {
			// Only an exact constant name is taken; anything else reads as NO.
			return PrintOption.valueOf(AppFlags.getConfig().getString("Gastro", "ShiftMode", PrintOption.NO.name()));
		} catch (IllegalArgumentException e) {
			return PrintOption.NO;
		}
	}

	/**
	 * Whether products have serial numbers where the back-office parameter doesn't say: section
	 * General, key ProductSerialNumbers.
	 */
	public boolean isProductSerialNumbersDefault() {
		return AppFlags.getConfig().getBoolean("General", "ProductSerialNumbers", false);
	}

	public static boolean isSkinEnabled() {
		return AppFlags.getConfig().getBoolean("MainFrame", "SkinEnabled", false);
	}
}
