package unnamed;

/**
 * The point rule of type ProportionalValue.
 */
class ProportionalValueRule extends PointRule {

	/**
	 * The rule keeps nothing of its own beyond what PointRule takes from the record.
	 */
	ProportionalValueRule(DataRecord rec) {
		super(rec);
	}
}
