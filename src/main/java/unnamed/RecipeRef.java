package unnamed;

/**
 * A product and the quantity of it whose recipe is asked for.
 */
public class RecipeRef {

	private final ConfigScope productRef;
	private final Amount quantity;

	public RecipeRef(ConfigScope productRef, Amount quantity) {
		this.productRef = productRef;
		// Both are held as given; the whole ref is handed to RateTable with the formula items.
		this.quantity = quantity;
	}

	public ConfigScope getProductRef() {
		return productRef;
	}

	public Amount getQuantity() {
		return quantity;
	}
}
