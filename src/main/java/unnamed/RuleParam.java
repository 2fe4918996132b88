package unnamed;

/**
 * A parameter row of a rule that the rule keeps for later use (e.g. the "min|max" thresholds of a
 * MIX rule): its type, number and text.
 */
public class RuleParam {

	private final int type;
	/**
	 * Boxed, so a row may carry no number (null); only the type and the text have getters.
	 */
	private final Integer value;
	private final String text;

	public RuleParam(int type, Integer value, String text) {
		this.type = type;
		this.value = value;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
