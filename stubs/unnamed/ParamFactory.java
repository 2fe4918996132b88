package unnamed;

/**
 * Stand-in for the maker's plug-in framework: makes plug-in parameters.
 */
public final class ParamFactory {

	private ParamFactory() {
	}

	public static ConfigParam createParam(String key, ParamType type, String label, String defaultValue, int min,
			int max) {
		return new ConfigParam(key, type, label, defaultValue, min, max, null);
	}

	public static ConfigParam createListParam(String key, ParamType type, String label, String defaultValue,
			String[] choices, boolean editable) {
		return new ConfigParam(key, type, label, defaultValue, 0, 0, choices);
	}
}
