package unnamed;

/**
 * The prices of a receipt line: the base (list) price and the price sold at.
 */
public enum PriceLevel {
	/**
	 * There are two values only: the list price and the price sold at.
	 */
	BASE, PRICE
}
