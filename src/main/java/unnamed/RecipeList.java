package unnamed;

import java.util.ArrayList;

/**
 * The recipes of several products, one for each product that has one.
 */
public class RecipeList extends ArrayList<RateTable> {

	/**
	 * A fixed value, so serialized lists stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
}
