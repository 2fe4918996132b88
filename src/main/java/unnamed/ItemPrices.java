package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A receipt line's prices: the base (list) price and the price sold at.
 */
public class ItemPrices {

	private final BigDecimal base;
	private final BigDecimal price;

	public ItemPrices(BigDecimal base, BigDecimal price) {
		// A null price becomes zero, so get and relativeTo never see null.
		this.base = base == null ? BigDecimal.ZERO : base;
		this.price = price == null ? BigDecimal.ZERO : price;
	}

	public double get(PriceLevel level) {
		return (level == PriceLevel.BASE ? base : price).doubleValue();
	}

	BigDecimal getValue(PriceLevel level) {
		return level == PriceLevel.BASE ? base : price;
	}

	/**
	 * These prices with the price lowered or raised as the set's price is against the set's base
	 * price: an element of a discounted set is discounted alike.
	 */
	public ItemPrices relativeTo(ItemPrices set) {
		// A set whose base is zero gives no ratio, so the element keeps its own prices and nothing
		// is divided by zero.
		if (set.base.signum() == 0) {
			return this;
		}
		// Example: set base 100, price 80 gives a factor of 0.8000000000, so an element with base
		// 12.50 sells at 10.00. The element's own price is not used.
		BigDecimal factor = set.price.divide(set.base, 10, RoundingMode.HALF_UP);
		return new ItemPrices(base, base.multiply(factor).setScale(2, RoundingMode.HALF_UP));
	}
}
