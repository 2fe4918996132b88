package unnamed;

/**
 * One price-list row for a product, built during reload. When percentOnly is true, price is zero
 * and percentDiscount holds the rate.
 */
class PriceEntry
{
	/** 
	 * Priority of configuration
	 */
	int priority;
	
	/** 
	 * Base price for product
	 */
	Amount price;
	
	/** 
	 * Product discount
	 */
	Amount percentDiscount;
	
	/** 
	 * Percent only discount?
	 */
	boolean percentOnly;
	
	/** 
	 * Id of product
	 */
	ConfigScope productId;
	
	/** 
	 * Parent tag 
	 */
	final PriceSource owner;
	
	/**
	 * All the other fields are assigned by reload after construction.
	 */
	PriceEntry(PriceSource owner)
	{
		this.owner=owner;
	}
}
