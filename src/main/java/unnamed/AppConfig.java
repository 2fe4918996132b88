package unnamed;

/**
 * One section of the settings file, read by key with a default (a device's or a module's
 * settings, e.g. the "PetrolService" section).
 */
public class AppConfig {

	private final ConnectionControl settings;
	private final String section;

	/**
	 * Keeps no values of its own: every getter reads the shared settings under this section at the
	 * time of the call.
	 */
	public AppConfig(ConnectionControl settings, String section) {
		this.settings = settings;
		this.section = section;
	}

	public String getString(String key, String defaultValue) {
		return settings.getString(section, key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return settings.getBoolean(section, key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return settings.getInt(section, key, defaultValue);
	}
}
