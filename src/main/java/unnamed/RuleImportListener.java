package unnamed;

import java.util.List;

/**
 * Told of the rules the last import from the loyalty server left incomplete.
 */
public interface RuleImportListener {

	/**
	 * Takes the rules the last import saved without their product.
	 */
	void onIncompleteRules(List<DiscountRule> rules);
}
