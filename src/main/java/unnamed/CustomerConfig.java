package unnamed;

/**
 * The customers' settings, from section [Customers] of the settings file: IncludeInactive, whether
 * lookups and searches find inactive customers too (default false).
 */
public class CustomerConfig {

	public static final String SECTION = "Customers";

	private final boolean includeInactive;

	public CustomerConfig(ConnectionControl settings) {
		// A missing section or key leaves inactive customers out.
		this.includeInactive = settings.getBoolean(SECTION, "IncludeInactive", false);
	}

	public boolean isIncludeInactive() {
		return includeInactive;
	}
}
