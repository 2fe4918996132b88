package unnamed;

/**
 * One option of a report as the report's header shows it: a label with its text, or a choice
 * among labelled values (the first one chosen). The key names the option a report reads.
 */
public class ReportOptionValue implements ReportOption {

	private final String label;
	private final String text;
	private final Object value;
	private final OptionKey key;

	public ReportOptionValue(String label, String text, Object value, OptionKey key) {
		this.label = label;
		this.text = text;
		this.value = value;
		this.key = key;
	}

	public OptionKey getKey() {
		// The key lets a report find this option's value among its options.
		return key;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		// A null text shows as the label with an empty value, e.g. "Od: ".
		return label + ": " + (text == null ? "" : text);
	}
}
