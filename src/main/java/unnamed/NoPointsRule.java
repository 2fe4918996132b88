package unnamed;

/**
 * The point rule of type NoPoints.
 */
class NoPointsRule extends PointRule {

	NoPointsRule(DataRecord rec) {
		// Adds nothing to PointRule; its type alone marks the rule.
		super(rec);
	}
}
