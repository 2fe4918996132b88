package unnamed;

/**
 * Joins the parts of a text, such as a first and a last name.
 */
public final class TextUtil {

	private TextUtil() {
	}

	/** The parts that are neither null nor empty, joined by spaces. */
	public static String join(String[] parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (part != null && !part.isEmpty()) {
				// A space goes only between kept parts: {"A", null, "", "B"} gives "A B".
				text.append(text.length() == 0 ? "" : " ").append(part);
			}
		}
		return text.toString();
	}
}
