package unnamed;

/**
 * A line of the receipt (the item sold) as the set item handlers read it.
 */
public interface SaleItem {

	/** The item's code. */
	String getCode();

	/** The item's name. */
	String getName();

	/** The product's kind (its ProductType). */
	ProductKind getProductType();

	/** 0 for a line sold by the piece, otherwise measured (weighed or dispensed). */
	int getMeasureType();

	/**
	 * On a measured line this is the weight or volume, not a count of pieces.
	 */
	Amount getQuantity();

	Amount getUnitPrice();

	/** The line's value after its discounts. */
	Amount getTotal();
}
