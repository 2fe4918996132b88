package unnamed;

/**
 * Product
 * 
 *
 */
class ProductRecord implements ProductInfo
{
	/**
	 * Barcode for product
	 */
	private String barcode;
	
	/**
	 * Internal product_id
	 */
	private ConfigScope productId;
	
	/**
	 * Product name
	 */
	private String name;
	
	/**
	 * Parent tag 
	 */
	final PriceSource owner;
	
	/**
	 * Konstruktor
	 */
	public ProductRecord(PriceSource owner,String barcode,ConfigScope productId,String productName)
	{
		// Parent
		this.owner=owner;
		
		// Barcode
		this.barcode=barcode;
		
		// Internal storage reference
		this.productId=productId;
		
		// Product name
		this.name=productName;
	}

	/**
	 * May be an empty string when the product record has no bar codes.
	 */
	@Override
	public String getBarcode()
	{
		// Return barcode
		return this.barcode;
	}

	@Override
	public ConfigScope getProductId()
	{
		// Associated internal product id
		return this.productId;
	}
	
	@Override
	public String getName()
	{
		// Retrieve product name
		return this.name;
	}
}
