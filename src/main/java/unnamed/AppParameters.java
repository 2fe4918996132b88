package unnamed;

import java.awt.Dimension;

/**
 * The main window's parameters from the settings file: window decoration and saved size, the
 * receipt prompts, light signaling, the inactivity timeout, document export and the petrol panel.
 * Each value is read when asked for, so a changed file counts from the next read.
 */
public class AppParameters {

	private final ConnectionControl settings;

	public AppParameters(ConnectionControl settings) {
		this.settings = settings;
	}

	public boolean isWindowDecorated() {
		// With the key absent the window stays decorated.
		return settings.getBoolean("MainFrame", "WindowDecorated", true);
	}

	/**
	 * The saved size of the main window, or null when none is saved (then the window is
	 * maximized).
	 */
	public Dimension getMainFrameSize() {
		int width = settings.getInt("MainFrame", "Width", 0);
		int height = settings.getInt("MainFrame", "Height", 0);
		// Both must be positive: a saved width of 800 with no height (0) still gives null.
		return width > 0 && height > 0 ? new Dimension(width, height) : null;
	}

	/**
	 * Minutes without input after which the inactivity timer fires; 0 or less sets no timer.
	 */
	public int getInactivityTimeoutMinutes() {
		return settings.getInt("MainFrame", "InactivityTimeoutMinutes", 0);
	}

	public ReceiptOption getMenuModel() {
		return receiptOption("MenuModel");
	}

	public ReceiptOption getConfiguration() {
		return receiptOption("Configuration");
	}

	/**
	 * An unknown or missing name reads as {@link ReceiptOption#NO}.
	 */
	private ReceiptOption receiptOption(String key) {
		try {
			// valueOf needs the constant's exact name, case included. Any other text throws and
			// reads as NO.
			return ReceiptOption.valueOf(settings.getString("Receipt", key, ReceiptOption.NO.name()));
		} catch (IllegalArgumentException e) {
			return ReceiptOption.NO;
		}
	}

	public boolean isLightSignalingEnabled() {
		return settings.getBoolean("LightSignaling", "Enabled", false);
	}

	/**
	 * Minutes without input after which the light signal changes; 0 or less sets no timer.
	 */
	public int getLightSignalTimeoutMinutes() {
		return settings.getInt("LightSignaling", "TimeoutMinutes", 0);
	}

	public boolean isDocumentExportEnabled() {
		return settings.getBoolean("ExchangeEngine", "DocumentExport", false);
	}

	/**
	 * The dispenser panel's own section of the settings file.
	 */
	public AppConfig getPetrolSettings() {
		// A new view on each call over the same settings; nothing is cached.
		return new AppConfig(settings, "PetrolPanel");
	}
}
