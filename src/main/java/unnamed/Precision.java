package unnamed;

/** The decimal places a quantity and an amount are rounded to. */
final class Precision {

	/**
	 * Quantities keep three decimal places, e.g. 1.250; amounts keep two, e.g. 12.99.
	 */
	static final int QUANTITY = 3;
	static final int AMOUNT = 2;

	private Precision() {
	}
}
