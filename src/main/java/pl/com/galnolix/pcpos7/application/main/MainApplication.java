package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConnectionControl;
import unnamed.CustomerConfig;

/**
 * The program's customer settings, read from the settings file the start registers with
 * {@link AppFlags#register}.
 */
public final class MainApplication {

	/**
	 * Created once at class load; it holds no state of its own.
	 */
	private static final MainApplication INSTANCE = new MainApplication();

	private MainApplication() {
	}

	public static MainApplication getInstance() {
		return INSTANCE;
	}

	/**
	 * The customers' settings; null before the start registers the settings file.
	 */
	public static CustomerConfig getConfiguration() {
		ConnectionControl settings = AppFlags.getConfig();
		// Builds a new CustomerConfig on every call, so it always reads the settings file
		// registered at that moment.
		return settings == null ? null : new CustomerConfig(settings);
	}

	/**
	 * The settings customer searches follow: the customers' settings.
	 */
	public CustomerConfig getSearchSettings() {
		return getConfiguration();
	}
}
