package unnamed;

/**
 * A rule of the loyalty store applied to a new customer (LoyaltyRule row of kind NewCustomer).
 */
public class NewCustomerRule {

	/**
	 * Package-private, so only classes in this package build these rules.
	 */
	NewCustomerRule(DataRecord rec) {
	}
}
