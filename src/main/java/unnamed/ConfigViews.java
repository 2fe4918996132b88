package unnamed;

import java.awt.Component;

/**
 * Builds the configuration views the main window opens: the configuration main menu, the
 * configuration panel and the default view. The configuration area registers the {@link Builder}.
 */
public final class ConfigViews {

	/** The configuration area's side. Arguments typed Object come from host-layer getters. */
	public interface Builder {

		Component createMainMenu(MainAppFrame owner, ConnectionControl connection);

		Component createConfigPanel(MainAppFrame owner, ConnectionControl connection, ActivityLogger logger,
				Object license, boolean posAdmin, Object startupOptions, Object dataDirectory, Object configDirectory,
				boolean editable, Object plugins);

		Component createDefaultView(MainAppFrame owner);
	}

	/**
	 * Null until register is called, and the field is neither volatile nor synchronized. Register
	 * before any create call, on the thread that later uses it or before other threads start.
	 */
	private static Builder builder;

	private ConfigViews() {
	}

	public static void register(Builder viewBuilder) {
		// A later registration replaces the earlier one.
		builder = viewBuilder;
	}

	public static Component createMainMenu(MainAppFrame owner, ConnectionControl connection) {
		// Before register this throws NullPointerException, since builder is still null.
		return builder.createMainMenu(owner, connection);
	}

	public static Component createConfigPanel(MainAppFrame owner, ConnectionControl connection, ActivityLogger logger,
			Object license, boolean posAdmin, Object startupOptions, Object dataDirectory, Object configDirectory,
			boolean editable, Object plugins) {
		// Every argument goes to the registered builder unchanged.
		return builder.createConfigPanel(owner, connection, logger, license, posAdmin, startupOptions, dataDirectory,
				configDirectory, editable, plugins);
	}

	public static Component createDefaultView(MainAppFrame owner) {
		return builder.createDefaultView(owner);
	}
}
