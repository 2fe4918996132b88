package unnamed;

/**
 * Barcodes of a transaction's number: the prefix of the barcode setting followed by the
 * transaction id, left-padded to a fixed length.
 */
public final class BarcodeGenerator {

	/** The length of an EAN-13 code, the default of the two-argument form. */
	private static final int DEFAULT_LENGTH = 13;
	/**
	 * Used when no padding character is given, and by the two-argument form.
	 */
	private static final char DEFAULT_PADDING = '0';

	private BarcodeGenerator() {
	}

	/**
	 * The barcode with the default options: 13 characters, the id padded with zeros.
	 */
	public static String generate(String transactionId, String prefix) {
		return generate(transactionId, prefix, DEFAULT_LENGTH, DEFAULT_PADDING);
	}

	/**
	 * @param prefix text put first; null for none
	 * @param length the barcode's length, the id padded up to it; null leaves the id as it is
	 * @param padding the padding character; null for '0'
	 */
	public static String generate(String transactionId, String prefix, Integer length, Character padding) {
		String start = prefix == null ? "" : prefix;
		StringBuilder code = new StringBuilder(start);
		if (length != null) {
			char pad = padding == null ? DEFAULT_PADDING : padding;
			// Pads only up to the length and never cuts: prefix "20", id "123", length 13 gives
			// "20" + eight '0' + "123". A prefix and id already 13 or longer get no padding.
			for (int i = start.length() + transactionId.length(); i < length; i++) {
				code.append(pad);
			}
		}
		return code.append(transactionId).toString();
	}
}
