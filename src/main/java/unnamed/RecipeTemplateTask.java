package unnamed;

import java.util.ArrayList;

/**
 * Reads the recipe of one product; null when it has none. The caller's z flag is kept with the
 * task; no store call takes it.
 */
class RecipeTemplateTask extends ProductTask {
	RateTable result;
	private final RecipeRef recipeRef;
	private final boolean z;

	RecipeTemplateTask(ProductManager owner, RecipeRef recipeRef, ProgressMonitor pm, boolean z) {
		super(owner, pm);
		this.recipeRef = recipeRef;
		this.z = z;
	}

	@Override
	void execute() throws DatabaseException {
		this.result = recipe(this.owner, this.recipeRef);
	}

	/**
	 * The recipe of the product for the quantity; null when it has no formula.
	 */
	static RateTable recipe(ProductManager owner, RecipeRef recipeRef) throws DatabaseException {
		ArrayList<DataRecord> items = owner.store.readFormulaItems(recipeRef.getProductRef());
		// A null item list means no formula and gives null; an empty list still gives a RateTable.
		return items == null ? null : new RateTable(recipeRef, items);
	}
}
