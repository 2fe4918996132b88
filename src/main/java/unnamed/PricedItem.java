package unnamed;

/**
 * A receipt line (or a part of one) as the rule calculator prices it: quantity, unit price, line
 * value, the price before discounts and the reference price, the line's id and product.
 */
public class PricedItem {

	public Amount quantity;
	public Amount price;
	public Amount value;
	public Amount originalPrice;
	public Amount referencePrice;
	/**
	 * The id of the line in the receipt.
	 */
	public int id;
	public ConfigScope key;
	/** The line can't be split (e.g. a weighed product). */
	public boolean indivisible;

	public PricedItem(Amount quantity, Amount price, Amount value, Amount originalPrice, Amount referencePrice,
			int id, ConfigScope key) {
		this.quantity = quantity;
		this.price = price;
		this.value = value;
		this.originalPrice = originalPrice;
		this.referencePrice = referencePrice;
		this.id = id;
		this.key = key;
	}

	public PricedItem copy() {
		// The copy shares the same Amount and key objects. indivisible is set separately because
		// the constructor does not take it.
		PricedItem copy = new PricedItem(quantity, price, value, originalPrice, referencePrice, id, key);
		copy.indivisible = indivisible;
		return copy;
	}

	public boolean isIndivisible() {
		return indivisible;
	}
}
