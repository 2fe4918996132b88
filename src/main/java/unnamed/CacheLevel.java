package unnamed;

/**
 * How much of the products {@link ProductManager} keeps in its {@link ProductCache}: with ALL the
 * store's product changes are followed and code lookups go through the cache first; with NONE
 * nothing is cached and every lookup asks the data source.
 */
public enum CacheLevel {
	ALL,
	NONE
}
