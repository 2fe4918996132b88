package unnamed;

/**
 * What an item value is (ItemValue.getKind).
 */
public enum ValueKind {
	/**
	 * The only constant, so every kind is Value.
	 */
	Value
}
