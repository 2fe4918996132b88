package unnamed;

/**
 * A rule of the loyalty store that gives points for a purchase (LoyaltyRule row of kind Point);
 * the subclass is chosen by its RuleType.
 */
public abstract class PointRule {

	/**
	 * The record goes to subclasses; this base keeps nothing from it.
	 */
	protected PointRule(DataRecord rec) {
	}
}
