package unnamed;

/**
 * The size and layout an order's tile ({@link OrderButton}) is drawn in.
 */
public enum DisplayMode {
	/**
	 * Each value is one tile size and layout; names are used as written.
	 */
	pmLarge,
	pmSmall,
	pmRectangle,
	pmPcPos,
	pmNormal
}
