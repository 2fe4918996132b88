package unnamed;

/**
 * How a check of the customer's tax data is made for a sale or delivery: not at all, as a warning
 * the operator may pass, or as a refusal.
 */
public enum TaxCheckMode {
	/**
	 * The modes go from no check to refusal, and WARNING lets the operator go on.
	 */
	NO, WARNING, YES
}
