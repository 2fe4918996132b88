package unnamed;

/**
 * The point rule of type ProductMix.
 */
class ProductMixRule extends PointRule {

	/**
	 * The rule keeps nothing of its own beyond what PointRule takes from the record.
	 */
	ProductMixRule(DataRecord rec) {
		super(rec);
	}
}
