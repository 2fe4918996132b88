package unnamed;

/**
 * What the data exchange engine keeps between exchanges. Clearing it makes the next exchange treat
 * all data as changed. The exchange area registers the {@link Cache}.
 */
public final class ExchangeCache {

	/** The exchange area's side. */
	public interface Cache {

		void clear();
	}

	/**
	 * This is set by register, and clear() before any register throws NullPointerException.
	 */
	private static Cache cache;

	private ExchangeCache() {
	}

	public static void register(Cache exchangeCache) {
		cache = exchangeCache;
	}

	public static void clear() {
		cache.clear();
	}
}
