package unnamed;

/**
 * A line's product, sale quantity, unit price and tax rate, as the price engine reads them.
 */
public interface LinePrice {

	ConfigScope getProductId();

	Amount getQuantity();

	/**
	 * This is the unit price, not the line's value.
	 */
	Amount getPrice();

	Amount getTaxRate();
}
