package unnamed;

/**
 * Builds the options a report is made with, as shown in the report's header: a text value, a text
 * value under a key the report reads, or a choice among labelled values. The reports area
 * registers the {@link Builder}.
 */
public final class ReportOptionFactory {

	/** The reports area's side. */
	public interface Builder {

		ReportOption textOption(String label, String text);

		ReportOption keyedOption(String label, String text, OptionKey key);

		ReportOption choiceOption(String label, String[] choices, Object[] values, OptionKey key);
	}

	private static Builder builder;

	private ReportOptionFactory() {
	}

	/**
	 * One static builder for the whole program; a later call replaces the earlier one.
	 */
	public static void register(Builder optionBuilder) {
		builder = optionBuilder;
	}

	public static ReportOption textOption(String label, String text) {
		// Each of these calls throws NullPointerException until register has been called.
		return builder.textOption(label, text);
	}

	public static ReportOption keyedOption(String label, String text, OptionKey key) {
		return builder.keyedOption(label, text, key);
	}

	public static ReportOption choiceOption(String label, String[] choices, Object[] values, OptionKey key) {
		return builder.choiceOption(label, choices, values, key);
	}
}
