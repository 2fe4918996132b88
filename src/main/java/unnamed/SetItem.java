package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a set (a row of GastroElement): its name, how many products it takes, the products it
 * may take and those chosen. The item is itself the group its chosen products join; an inactive
 * item takes none.
 */
public class SetItem {

	private final String name;
	private final Cardinality cardinality;
	private final boolean active;
	private final List<SetProduct> products;
	/**
	 * SetProduct.addToGroup adds to this list without calling updateState, while removeFromGroup
	 * does call it.
	 */
	final List<SetProduct> chosen = new ArrayList<>();
	/**
	 * Taken from chosen only by updateState, and stale until that runs.
	 */
	private boolean filled;

	public SetItem(String name, Cardinality cardinality, boolean active, List<SetProduct> products) {
		this.name = name;
		this.cardinality = cardinality;
		this.active = active;
		this.products = products;
	}

	public String getName() {
		return name;
	}

	public Cardinality getCardinality() {
		return cardinality;
	}

	public List<SetProduct> getProducts() {
		return products;
	}

	/** The group the item's chosen products join: the item itself. */
	public SetItem getGroup() {
		return this;
	}

	public boolean isActive() {
		return active;
	}

	/** Whether a product is chosen for the item (as of its last {@link #updateState()}). */
	public boolean isFilled() {
		return filled;
	}

	/** Takes the item's state from its chosen products. */
	public void updateState() {
		filled = !chosen.isEmpty();
	}

	/**
	 * Every product is copied, and the copies of the chosen ones join the new item, so changing
	 * the copy leaves this item alone.
	 */
	SetItem copy() {
		List<SetProduct> copies = new ArrayList<>();
		SetItem copy = new SetItem(name, cardinality, active, copies);
		for (SetProduct product : products) {
			SetProduct other = product.copy();
			copies.add(other);
			// SetProduct has no equals of its own, so this matches the very same object.
			if (chosen.contains(product)) {
				other.addToGroup(copy);
			}
		}
		// addToGroup does not refresh filled, so it is refreshed once here.
		copy.updateState();
		return copy;
	}
}
