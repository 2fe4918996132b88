package unnamed;

/**
 * Stand-in for the maker's plug-in framework: one setting of a plug-in definition (key, kind,
 * label, default, range or list of choices).
 */
public class ConfigParam {

	public final String key;
	public final ParamType type;
	public final String label;
	public final String defaultValue;
	public final int min;
	public final int max;
	public final String[] choices;

	ConfigParam(String key, ParamType type, String label, String defaultValue, int min, int max, String[] choices) {
		this.key = key;
		this.type = type;
		this.label = label;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		this.choices = choices;
	}
}
