package unnamed;

import java.util.ArrayList;

/**
 * Reads the recipes of the products that have one. The caller's z flag is kept with the task; no
 * store call takes it.
 */
class RecipeListTask extends ProductTask {
	RecipeList result;
	private final ArrayList<RecipeRef> recipeRefList;
	private final boolean z;

	RecipeListTask(ProductManager owner, ArrayList<RecipeRef> recipeRefList, ProgressMonitor pm, boolean z) {
		super(owner, pm);
		this.recipeRefList = recipeRefList;
		this.z = z;
	}

	@Override
	void execute() throws DatabaseException {
		RecipeList recipes = new RecipeList();
		for (RecipeRef recipeRef : this.recipeRefList) {
			RateTable recipe = RecipeTemplateTask.recipe(this.owner, recipeRef);
			// Products without a formula are skipped, so the list can be shorter than the refs,
			// and its indexes need not match theirs.
			if (recipe != null) {
				recipes.add(recipe);
			}
		}
		// The result is set only after every read succeeds; a failure leaves it as it was.
		this.result = recipes;
	}
}
