package unnamed;

/**
 * A rule of the loyalty store as a whole (any kind), as {@link LoyaltyRuleFactory} reads it: its id.
 */
public class LoyaltyRule {

	/**
	 * The rule's integer Id, held as a ProductRef.
	 */
	private final ProductRef id;

	LoyaltyRule(ProductRef id) {
		this.id = id;
	}

	public ProductRef getId() {
		return id;
	}
}
