package unnamed;

import java.awt.Component;

/**
 * The configuration area's {@link ConfigViews.Builder}: the configuration panel is the local
 * program settings dialog ({@link ConfigDialog}), hosted by the main window (which builds its
 * buttons and shows it through the dialog lifecycle) and read-only unless editable.
 */
public class ConfigViewBuilder implements ConfigViews.Builder {

	@Override
	public Component createMainMenu(MainAppFrame owner, ConnectionControl connection) {
		// Only the configuration panel is built; the main menu and the default view throw.
		throw new UnsupportedOperationException("createMainMenu");
	}

	@Override
	public Component createConfigPanel(MainAppFrame owner, ConnectionControl connection, ActivityLogger logger,
			Object license, boolean posAdmin, Object startupOptions, Object dataDirectory, Object configDirectory,
			boolean editable, Object plugins) {
		// Only the owner, connection and logger reach the dialog, with !editable as its read-only
		// flag. The license, admin flag, options, directories and plugins are not passed on.
		return new ConfigDialog(owner, connection, logger, null, !editable, false, false, false, false, false);
	}

	@Override
	public Component createDefaultView(MainAppFrame owner) {
		throw new UnsupportedOperationException("createDefaultView");
	}
}
