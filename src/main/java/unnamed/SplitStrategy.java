package unnamed;

/**
 * How the receipt's rule calculator meets a rule's discount to the grosz: without splitting lines,
 * or by splitting a line into parts with different unit discounts (any quantity, or whole
 * quantities only).
 */
public enum SplitStrategy {
	VDPR_STANDARD,
	VDPR_STANDARD_WITH_SPLIT_ITEMS,
	/**
	 * Splits like the previous strategy, but every part must have a whole quantity.
	 */
	VDPR_STANDARD_WITH_SPLIT_ITEMS_ONLY_INTEGRAL
}
