package unnamed;

/**
 * The point rule of type ProductGroup.
 */
class ProductGroupRule extends PointRule {

	ProductGroupRule(DataRecord rec) {
		// Reading the rule's record is left entirely to PointRule.
		super(rec);
	}
}
