package unnamed;

/**
 * Whether a customer's tax number must be unique: not checked, checked with a warning, or checked
 * and a duplicate refused.
 */
public enum UniqueTinCheckMode {
	/**
	 * The constants rise in strictness: NO, then warning, then refusal.
	 */
	NO, YES, YES_BLOCK
}
