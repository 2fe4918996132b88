package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A set (menu) being sold: the set product's name and price, and its items (GastroElement), each
 * with the products it may take (GastroElementList). The cashier composes it in the set composer
 * ({@link SetConfigurator}); its price is the set product's own price and, for each product chosen,
 * its quantity times the price it adds to the set.
 */
public class SetModel {

	private final String name;
	private final Amount basePrice;
	private final List<SetItem> items;
	private Amount price;

	public SetModel(String name, Amount basePrice, List<SetItem> items) {
		this.name = name;
		this.basePrice = basePrice;
		this.items = items;
		// The price is set at once from the base price and any products already chosen.
		recalculate();
	}

	public String getName() {
		return name;
	}

	public List<SetItem> getItems() {
		return items;
	}

	/** The products chosen so far, item by item. */
	public List<SetProduct> getComposedProducts() {
		List<SetProduct> composed = new ArrayList<>();
		for (SetItem item : items) {
			composed.addAll(item.chosen);
		}
		return composed;
	}

	public void recalculate() {
		// Example: base 20.00 plus chosen products worth 3.00 and 1.50 gives 24.50.
		Amount sum = basePrice;
		// Uses each product's stored value, which SetProduct.recalculate must have refreshed
		// first; this method does not call it.
		for (SetProduct product : getComposedProducts()) {
			sum = sum.add(product.getValue());
		}
		price = sum;
	}

	/** The set's price as composed now. */
	public Amount getPrice() {
		return price;
	}

	/** Whether every item that must take a product has one. */
	public boolean isComplete() {
		for (SetItem item : items) {
			// Only ONE_OBLIG items must be filled; other cardinalities never make the set
			// incomplete. isFilled reflects the last updateState.
			if (item.getCardinality() == Cardinality.ONE_OBLIG && !item.isFilled()) {
				return false;
			}
		}
		return true;
	}

	/** A separate set of the same items, products and choices. */
	public SetModel copy() {
		List<SetItem> copies = new ArrayList<>();
		for (SetItem item : items) {
			copies.add(item.copy());
		}
		// The constructor recalculates, so the copy's price comes from the copied products'
		// values.
		return new SetModel(name, basePrice, copies);
	}
}
