package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Makes the cached lists the repositories keep.
 */
final class CacheFactory {

	private CacheFactory() {
	}

	/**
	 * An empty list of customer card formats, filled and kept current by the change events handed
	 * to it.
	 */
	static CardFormatCache createCardFormatCache(ActivityLogger logger, ExecutorService executor) {
		// The executor is handed on, though the list applies changes on the reporting thread.
		return new CardFormatCache(logger, executor);
	}
}
