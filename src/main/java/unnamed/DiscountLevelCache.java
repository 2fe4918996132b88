package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The discount levels the data source reports (through DiscountLevelListener), kept as the list
 * the discount table editor edits.
 */
class DiscountLevelCache extends CachedList<DiscountLevel> implements DiscountLevelProvider {

	DiscountLevelCache(ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
	}

	@Override
	protected DiscountLevel fromRecord(DataRecord record) throws DataException {
		// Each stored record becomes a level through the customers' mapper; mapping failures
		// propagate as DataException.
		return CustomerMapper.toDiscountLevel(record);
	}
}
