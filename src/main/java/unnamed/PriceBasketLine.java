package unnamed;

/**
 * A new document line that also takes the discount of the order line it is filled from.
 */
interface PriceBasketLine extends BasketLine
{
	void setDiscountType(DiscountType type) throws PriceSourceException;

	void setDiscountValue(Amount value) throws PriceSourceException;

	/**
	 * a() only forwards to setDiscountType, so override the setter, not this method.
	 */
	default void a(DiscountType type) throws PriceSourceException { setDiscountType(type); }

	/**
	 * x() only forwards to setDiscountValue.
	 */
	default void x(Amount value) throws PriceSourceException { setDiscountValue(value); }
}
