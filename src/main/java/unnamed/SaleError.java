package unnamed;

/**
 * Reasons a sale operation is refused (SaleException).
 */
public enum SaleError {
	/**
	 * SaleException's message is the constant's name, so renaming a constant changes that message.
	 */
	ERROR_WHILE_ADDING_FOODSET,
	SALE_DISH_BY_WEIGHT_ERROR,
	ITEM_SET_QUANTITY_ERROR,
	ITEM_SET_DISCOUNT_ERROR,
	ITEM_SET_PRICE_ERROR,
	ITEM_NOT_FOUND
}
