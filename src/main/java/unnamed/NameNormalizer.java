package unnamed;

/**
 * Brings a customer number or card code to the form it is stored in: without surrounding blanks,
 * in capitals.
 */
final class NameNormalizer {

	private NameNormalizer() {
	}

	static String normalize(String number) {
		// Null stays null; e.g. " ab12 " becomes "AB12".
		return number == null ? null : number.trim().toUpperCase();
	}
}
