package unnamed;

/**
 * The pricing a set item handler gives a sale line: quantity, unit price and description; what the
 * handler doesn't fix throws a SaleException.
 */
public interface ItemPricing {

	/**
	 * Throws when the handler fixes no discount for the line.
	 */
	Discount getDiscount() throws SaleException;

	/** The fixed unit price of the line. */
	Amount getUnitPrice() throws SaleException;

	/**
	 * Throws when the handler fixes no price for the line.
	 */
	Amount getPrice() throws SaleException;

	/**
	 * Unlike the prices, the quantity never throws.
	 */
	Amount getQuantity();

	/** The line's text on the receipt. */
	String getDescription();

	/** The price level of the line, or null for the item's own. */
	Integer getPriceLevel();
}
