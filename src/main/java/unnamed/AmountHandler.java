package unnamed;

/**
 * Takes an amount applied to a document ({@link StockDocument}).
 */
interface AmountHandler {

	/**
	 * A refused amount is reported by throwing DocumentException.
	 */
	void applyAmount(Amount amount) throws DocumentException;
}
