package unnamed;

/**
 * One document line as the price engine changes it. i(), c() and b(Amount) are the names the
 * editor calls.
 */
interface BasketLine
{
	Amount getQuantity() throws PriceSourceException;

	void setQuantity(Amount quantity) throws PriceSourceException;

	DeliveryProduct getProduct() throws PriceSourceException;

	ConfigScope getProductId() throws PriceSourceException;

	Amount getPrice() throws PriceSourceException;

	void setPrice(Amount price) throws PriceSourceException;

	Amount getTaxRate() throws PriceSourceException;

	void recalculate(boolean now) throws PriceSourceException;

	default Amount i() throws PriceSourceException { return getQuantity(); }

	default DeliveryProduct c() throws PriceSourceException { return getProduct(); }

	default void b(Amount quantity) throws PriceSourceException { setQuantity(quantity); }
}
