package unnamed;

/**
 * Whether a lock of a product's quantity ({@link ProductLookup#lockStatus}) is taken even when
 * the stock does not cover it: YES always, NO only for a product made by a recipe.
 */
public enum LockMode {
	/**
	 * YES takes the lock whether or not the stock covers it.
	 */
	YES,
	NO
}
