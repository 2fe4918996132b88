package unnamed;

/**
 * The customer/date price list of a document editor, as the editor's header and basket ask it:
 * the list price or percent of each product, and the customer whose list is read.
 */
interface PriceSourceApi
{
	boolean hasEntry(ConfigScope productId);

	/**
	 * When this is true, the product's value is a percent, read through getDiscountPercent rather
	 * than getPrice.
	 */
	boolean isPercentDiscount(ConfigScope productId);

	Amount getDiscountPercent(ConfigScope productId);

	Amount getPrice(ConfigScope productId);

	int getAdjustedPrice(ConfigScope productId,Amount adjustment,boolean percentOnly);

	/**
	 * Reads the price list of the customer.
	 */
	void setSelection(ConfigScope selection) throws PriceSourceException;

	/**
	 * Unlike the per-product getters, this read can fail.
	 */
	ProductInfo[] getProducts() throws PriceSourceException;

	/**
	 * The customer chosen in the document header (DocumentController).
	 */
	default void onSelected(ConfigScope customerId) throws PriceSourceException { setSelection(customerId); }

	/**
	 * The customer of a stored document (SalesDocument).
	 */
	default void setCustomerId(ConfigScope customerId) throws PriceSourceException { setSelection(customerId); }
}
