package unnamed;

/**
 * A receipt line in the rule calculator's result: its quantity, prices and values, the discount
 * the rules give it, and whether a split added, changed or removed it.
 */
public class ResultItem {

	/**
	 * Set by the calculator to the line's index in its result list, which it then uses to find the
	 * line again.
	 */
	public int id;
	public ConfigScope key;
	public Amount quantity;
	/** The unit price before discounts. */
	public Amount originalPrice;
	public Amount originalValue;
	public Amount referencePrice;
	public Amount referenceValue;
	/** The line's discount, to the grosz. */
	public Amount discount = Amounts.ZERO;
	public boolean indivisible;
	public boolean added;
	public boolean modified;
	public boolean removed;
	public boolean singleSplit;

	/**
	 * A line of the quantity of the product at the unit price (also its reference price).
	 */
	public ResultItem(int id, ConfigScope key, Amount quantity, Amount price) {
		this.id = id;
		this.key = key;
		this.quantity = quantity;
		this.originalPrice = price;
		this.referencePrice = price;
		// The value is rounded to two decimals once, here; later changes to quantity or price
		// don't recompute it.
		this.originalValue = quantity.multiply(price).round(2);
		this.referenceValue = originalValue;
	}

	public ResultItem copy() {
		// The constructor recomputes the values, so the copy then takes each field as it stands on
		// this line.
		ResultItem copy = new ResultItem(id, key, quantity, originalPrice);
		copy.originalValue = originalValue;
		copy.referencePrice = referencePrice;
		copy.referenceValue = referenceValue;
		copy.discount = discount;
		copy.indivisible = indivisible;
		copy.added = added;
		copy.modified = modified;
		copy.removed = removed;
		copy.singleSplit = singleSplit;
		return copy;
	}
}
