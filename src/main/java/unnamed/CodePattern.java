package unnamed;

/**
 * The layout of a code (a barcode or a customer card code) in a format: the prefix it starts with,
 * and a mask with one character for each character of the code. A letter of the mask marks the
 * positions of one part of the code; any other character stands for a fixed or ignored position.
 */
public final class CodePattern {

	/** The positions of the product code of a barcode. */
	public static final char PRODUCT_CODE = 'P';
	/** The positions of the value of a barcode: a weight or a price. */
	public static final char VALUE = 'V';
	/** The positions of the number of a card. */
	public static final char NUMBER = 'N';
	/** The positions of the customer's identifier in a card code. */
	public static final char CUSTOMER_ID = 'I';
	/** The position of the control digit. */
	public static final char CONTROL_DIGIT = 'C';

	private final String prefix;
	private final String mask;

	/**
	 * Both must be non-null; fits and part read them without a check.
	 */
	public CodePattern(String prefix, String mask) {
		this.prefix = prefix;
		this.mask = mask;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getMask() {
		return mask;
	}

	/**
	 * Whether the code starts with the prefix (letter case ignored) and is as long as the mask.
	 */
	public boolean fits(String code) {
		// The length must equal the mask's. A prefix longer than the code makes regionMatches
		// false.
		return code.length() == mask.length() && code.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/**
	 * The characters of the code at the positions the mask marks with the letter, in order; empty
	 * when the mask has no such letter.
	 */
	public String part(String code, char letter) {
		// Example: mask "PPPPVVVVC" and code "212345678" give "2123" for P, "4567" for V and "8"
		// for C.
		StringBuilder part = new StringBuilder();
		// Stops at the shorter of mask and code, so a short code gives a short part rather than
		// throwing.
		for (int i = 0; i < mask.length() && i < code.length(); i++) {
			if (mask.charAt(i) == letter) {
				part.append(code.charAt(i));
			}
		}
		return part.toString();
	}
}
