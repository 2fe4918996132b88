package unnamed;

/**
 * Instances of this class represent a product along with quantity
 * 
 * 
 */

class ProductQuantity
{
	/**
	 * Product reference
	 */
	ConfigScope productId = null;
		
	/**
	 * PRoduct quantity
	 */
	Integer quantity = null;
	
	/** 
	 * Parent tag 
	 */
	final DeliveryDocumentEditor basket;

	/**
	 * class constructor with parameters
	 * 
	 * @param productId Product reference
	 * @param quantity Product quantity
	 */
	public ProductQuantity(DeliveryDocumentEditor editor,ConfigScope productId,Integer quantity)
	{
		// Owner
		basket=editor;
		
		// Assign
		this.productId = productId;
		// Quantity is a nullable Integer. The field starts null and stays null if null is passed.
		this.quantity = quantity;
	}
	
	/**
	 * Zwraca identyfikator produktu
	 */
	public ConfigScope getProductId()
	{
		// Zwróć uid produktu
		return productId;
	}
	
	/**
	 * Zwraca ilość produktu
	 */
	public Integer getQuantity()
	{
		// Zwróć ilość produktu
		return quantity;
	}

	/**
	 * The names the editor reads them by: a() the product, b() the quantity.
	 */
	public ConfigScope a()
	{
		return getProductId();
	}

	public Integer b()
	{
		return getQuantity();
	}
}
