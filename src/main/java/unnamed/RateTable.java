package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipe of a product for a quantity of it: the goods it is made of (the records of its
 * formula's items, ProductId and Quantity for one unit of the product).
 */
public class RateTable {

	private final ArrayList<DataRecord> items;

	/**
	 * @param recipeRef the product and quantity the recipe is for
	 */
	public RateTable(RecipeRef recipeRef, ArrayList<DataRecord> items) {
		this.items = items;
	}

	public List<DataRecord> getItems() {
		return items;
	}
}
