package unnamed;

/**
 * Cleans the texts the REST sync server sends and receives: control characters (line breaks,
 * tabs and the like) become spaces, and a missing text is empty.
 */
public final class TextCleaner {

	private TextCleaner() {
	}

	public static String clean(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// isISOControl covers U+0000 to U+001F and U+007F to U+009F. Each one becomes a single
			// space, so the length stays the same.
			out.append(Character.isISOControl(c) ? ' ' : c);
		}
		return out.toString();
	}
}
