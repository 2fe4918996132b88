package unnamed;

/**
 * A product of a document editor's price list: its first barcode, id and name.
 */
interface ProductInfo
{
	/**
	 * Only the product's first barcode is given.
	 */
	String getBarcode();

	ConfigScope getProductId();

	String getName();
}
