package unnamed;

/**
 * The point rule of type PresentIssue.
 */
class PresentIssueRule extends PointRule {

	PresentIssueRule(DataRecord rec) {
		// The rule is read entirely by PointRule, from the record.
		super(rec);
	}
}
