package unnamed;

/**
 * How the sale treats the stock of products: YES checks it, INFO only shows it, NO ignores it.
 */
public enum StockState {
	/**
	 * Only YES makes the sale check stock; INFO shows it without checking.
	 */
	YES,
	INFO,
	NO
}
