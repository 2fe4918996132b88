package unnamed;

/**
 * The number of decimal places of a value read from a code (the weight or price part of a
 * barcode). The constants are in the order of their places: the ordinal is the number of places.
 */
public enum DecimalPrecision {
	/**
	 * The ordinal is the place count: HUNDREDTH is 2. Reordering the constants changes values.
	 */
	INTEGRAL,
	TENTH,
	HUNDREDTH,
	THOUSANDTH
}
