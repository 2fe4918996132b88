package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The remembered layout of one window, kept in the settings file under the section
 * "Layout&lt;slot&gt;": its size (Width, Height; 0 when none is saved yet) and whether it closes
 * itself after a choice (AutoClose).
 * <p>
 * A failed write of the settings file is logged and otherwise ignored: the window keeps working
 * with the values it has.
 */
public class LayoutSettings {

	private final String section;
	private final ConnectionControl settings;

	public LayoutSettings(int slot, ConnectionControl settings) {
		// Each slot has its own section: slot 3 reads and writes "Layout3".
		this.section = "Layout" + slot;
		this.settings = settings;
	}

	public int getWidth() {
		// 0 means no width has been saved yet.
		return settings.getInt(section, "Width", 0);
	}

	public int getHeight() {
		return settings.getInt(section, "Height", 0);
	}

	public void saveSize(int width, int height) {
		try {
			// If the width is written and the height write fails, the section holds the new width
			// with the old height.
			settings.setInt(section, "Width", width);
			settings.setInt(section, "Height", height);
		} catch (SettingsException ex) {
			// The failure is logged as a warning and swallowed, so the caller goes on as if the
			// size were saved.
			AppFlags.getLogger().log(Level.WARNING, ex.getMessage());
		}
	}

	public boolean isAutoCloseEnabled() {
		return settings.getBoolean(section, "AutoClose", false);
	}

	public void setAutoCloseEnabled(boolean enabled) {
		try {
			settings.setBoolean(section, "AutoClose", enabled);
		} catch (SettingsException ex) {
			AppFlags.getLogger().log(Level.WARNING, ex.getMessage());
		}
	}
}
