package unnamed;

/**
 * Makes a {@link LoyaltyRule} of a LoyaltyRule row.
 */
final class LoyaltyRuleFactory {

	private LoyaltyRuleFactory() {
	}

	static LoyaltyRule create(DataRecord rec) throws RecordException {
		// Only the Id column is read; the other columns are ignored.
		return new LoyaltyRule(new ProductRef(rec.getInteger("Id")));
	}
}
