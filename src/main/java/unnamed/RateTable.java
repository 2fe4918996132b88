package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipe of a product for a quantity of it: the goods it is made of (the records of its
 * formula's items, ProductId and Quantity for one unit of the product).
 */
public class RateTable {

	private final ArrayList<DataRecord> items;

	/** The id of the document line the recipe is issued for. */
	private int lineId;

	/** The quantity of the product the line makes, and its net price. */
	private Amount quantity;
	private Amount netPrice;

	/** The lots each item's quantity is taken from, by the item's index; empty until allocated. */
	private final ArrayList<ComponentItem[]> lots = new ArrayList<ComponentItem[]>();

	/**
	 * @param recipeRef the product and quantity the recipe is for
	 */
	public RateTable(RecipeRef recipeRef, ArrayList<DataRecord> items) {
		this.items = items;
	}

	public List<DataRecord> getItems() {
		return items;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	/**
	 * Sets the quantity of the product the recipe is issued for, and the product's net price.
	 */
	public void setQuantity(Amount quantity, Amount netPrice) {
		this.quantity = quantity;
		this.netPrice = netPrice;
	}

	/**
	 * Takes each item's quantity for the recipe's quantity of the product (the item's quantity
	 * for one unit times it) from the lots the lot store gives, reserving it there.
	 */
	public void allocateLots() throws Exception {
		// Cleared first so a second call replaces the lots instead of adding to them, and entry i
		// stays item i.
		lots.clear();
		for (DataRecord item : items) {
			// Quantity per unit times the recipe's quantity: 0.5 per unit for 4 units gives 2.
			// setQuantity must be called first.
			Amount itemQuantity = Amounts.of(item.getDecimal("Quantity")).multiply(quantity);
			// If allocate fails midway, the lots of the earlier items stay in the list.
			lots.add(ServiceLocator.a().getLotStore().allocate(new SaleRequest(item.getScope("ProductId"), itemQuantity), true));
		}
	}

	/**
	 * These are short aliases of setLineId, setQuantity and allocateLots.
	 */
	public void a(int lineId) {
		setLineId(lineId);
	}

	public void a(Amount quantity, Amount netPrice) {
		setQuantity(quantity, netPrice);
	}

	public void f() throws Exception {
		allocateLots();
	}
}
