package unnamed;

/**
 * A product an item of a set may take (a row of GastroElementList): its name, its barcode (its
 * picture's name), its quantity in the set and the price it adds to the set for each unit; once
 * chosen, the item (group) it joined.
 */
public class SetProduct {

	private final int productId;
	private final String name;
	private final String barcode;
	private final Amount baseQuantity;
	private final Amount price;
	private Amount quantity;
	/**
	 * Zero until recalculate runs while the product is in an item; setQuantity and addToGroup
	 * leave it unchanged.
	 */
	private Amount value = Amounts.ZERO;
	private boolean selected;
	private SetItem group;

	public SetProduct(int productId, String name, String barcode, Amount quantity, Amount price) {
		this.productId = productId;
		this.name = name;
		this.barcode = barcode;
		// The quantity restored when the product leaves its item.
		this.baseQuantity = quantity;
		this.quantity = quantity;
		this.price = price;
	}

	public int getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public String getImageName() {
		return barcode;
	}

	public Amount getQuantity() {
		return quantity;
	}

	public void setQuantity(Amount quantity) {
		this.quantity = quantity;
	}

	public Amount getPrice() {
		return price;
	}

	/** What the product adds to the set's price: its quantity times its price, once chosen. */
	public Amount getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Chosen for the item. */
	public void addToGroup(SetItem item) {
		// Adding twice keeps one entry; the item's filled flag is not refreshed here.
		if (!item.chosen.contains(this)) {
			item.chosen.add(this);
		}
		group = item;
	}

	/** No longer chosen: it leaves its item, with its own quantity again. */
	public void removeFromGroup() {
		if (group != null) {
			group.chosen.remove(this);
			group.updateState();
			group = null;
		}
		// The quantity is reset even when the product was in no item.
		quantity = baseQuantity;
	}

	public void recalculate() {
		// Rounded to two decimal places; outside an item the value is zero whatever the quantity.
		value = group == null ? Amounts.ZERO : quantity.multiply(price).round(2);
	}

	SetProduct copy() {
		// The copy is in no item; SetItem.copy adds it to one. The value is copied, not
		// recalculated.
		SetProduct copy = new SetProduct(productId, name, barcode, baseQuantity, price);
		copy.quantity = quantity;
		copy.value = value;
		copy.selected = selected;
		return copy;
	}
}
