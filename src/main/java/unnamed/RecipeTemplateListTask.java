package unnamed;

import java.util.ArrayList;

/**
 * Reads the recipe of one product; null when it has none. The caller's list of other recipe
 * refs and z flag are kept with the task; no store call takes them.
 */
class RecipeTemplateListTask extends ProductTask {
	RateTable result;
	private final RecipeRef recipeRef;
	private final ArrayList<RecipeRef> recipeRefList;
	private final boolean z;

	RecipeTemplateListTask(ProductManager owner, RecipeRef recipeRef, ArrayList<RecipeRef> recipeRefList, ProgressMonitor pm, boolean z) {
		super(owner, pm);
		this.recipeRef = recipeRef;
		this.recipeRefList = recipeRefList;
		this.z = z;
	}

	@Override
	void execute() throws DatabaseException {
		// Only this one ref is read, through the shared recipe reader; the result is null when the
		// product has no formula.
		this.result = RecipeTemplateTask.recipe(this.owner, this.recipeRef);
	}
}
