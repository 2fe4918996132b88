package unnamed;

/**
 * How many products an item of a set takes (column GastroElement.Cardinality: 0, 1, 2).
 */
public enum Cardinality {
	/** One product at most. */
	ONE,
	/** Exactly one product: the set is not complete without it. */
	ONE_OBLIG,
	/** Any number of products. */
	MANY
}
