package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The customer card formats {@link CardFormatService} keeps, filled and kept current by the data
 * source's change events.
 */
class CardFormatCache extends CachedList<CustomerCardFormat> {

	CardFormatCache(ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
	}

	@Override
	protected CustomerCardFormat fromRecord(DataRecord record) {
		// If StoredCardFormat throws a RuntimeException, CachedList logs the record and skips it.
		return new StoredCardFormat(record);
	}
}
