package unnamed;

/**
 * How a price change of a document line is given: as a discount rate, or as a markup by rate or by
 * value.
 */
public enum MarkupType {
	/**
	 * Only RATE is a discount. The two MARKUP_ values give a markup, by rate or by value.
	 */
	RATE,
	MARKUP_RATE,
	MARKUP_VALUE
}
