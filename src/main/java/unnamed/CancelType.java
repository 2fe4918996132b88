package unnamed;

/**
 * How a receipt was cancelled; stored as its ordinal.
 */
public enum CancelType {
	/**
	 * Stored by ordinal: adding or reordering constants changes what saved values mean.
	 */
	BY_OPERATOR, BY_PRINTER
}
