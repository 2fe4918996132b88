package unnamed;

/**
 * Comparisons of stored values with the values of a document being saved.
 */
public final class ValueComparer {

	private ValueComparer() {
	}

	/**
	 * Whether the texts are the same, a missing text counting as empty.
	 */
	public static boolean sameText(String a, String b) {
		// null equals ""; nothing is trimmed, so " " does not equal "".
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}
}
