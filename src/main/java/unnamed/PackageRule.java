package unnamed;

/**
 * The point rule of type Package.
 */
class PackageRule extends PointRule {

	/**
	 * All reading of the record is left to PointRule.
	 */
	PackageRule(DataRecord rec) {
		super(rec);
	}
}
