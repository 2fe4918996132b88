/*
 * Holds a line's product id, quantity, price and tax rate as given to the constructor and hands
 * the same values back through LinePrice; the fields are final, so they are never reassigned.
 */
package unnamed;

/**
 * The values of a line at the moment it was read.
 */
class LinePriceImpl implements LinePrice {

	private final ConfigScope productId;
	private final Amount quantity;
	private final Amount price;
	private final Amount taxRate;

	LinePriceImpl(ConfigScope productId, Amount quantity, Amount price, Amount taxRate) {
		this.productId = productId;
		this.quantity = quantity;
		this.price = price;
		this.taxRate = taxRate;
	}

	@Override
	public ConfigScope getProductId() {
		return productId;
	}

	@Override
	public Amount getQuantity() {
		return quantity;
	}

	@Override
	public Amount getPrice() {
		return price;
	}

	@Override
	public Amount getTaxRate() {
		return taxRate;
	}
}
