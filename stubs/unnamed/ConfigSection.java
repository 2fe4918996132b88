package unnamed;

/**
 * Stand-in for the maker's fiscal-printer driver library: one section of the settings that a
 * printer driver is made with (read through the program's settings file).
 */
public class ConfigSection {

	private final ConnectionControl settings;
	private final String name;

	public ConfigSection(ConnectionControl settings, String name) {
		this.settings = settings;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getString(String key, String defaultValue) {
		return settings.getString(name, key, defaultValue);
	}
}
