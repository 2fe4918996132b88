/*
 * Exposes the handler's two amounts as a line's pricing: the discounted price as unit price and
 * the base price as quantity, with the item code as description.
 */
package unnamed;

// Specyfikacja wartości zestawu
class FoodSetPricing implements ItemPricing {
	private final SaleItem item;
	final FoodSetHandler foodSet;
	public FoodSetPricing(FoodSetHandler foodSetHandler, SaleItem item) {
		foodSet = foodSetHandler;
		this.item = item;
	}
	@Override
	public Discount getDiscount() throws SaleException {
		// A set carries no discount; asking for one fails.
		throw new SaleException(SaleError.ITEM_SET_DISCOUNT_ERROR);
	}
	@Override
	public Amount getUnitPrice() {
		return foodSet.discountedPrice;
	}
	@Override
	public Amount getPrice() throws SaleException {
		// A total price is not offered; callers must use the unit price and quantity.
		throw new SaleException(SaleError.ITEM_SET_PRICE_ERROR);
	}
	@Override
	public Amount getQuantity() {
		return foodSet.basePrice;
	}
	@Override
	public String getDescription() {
		return item.getCode();
	}
	@Override
	public Integer getPriceLevel() {
		return null;
	}
}
