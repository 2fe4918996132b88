package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Makes customers and discount levels from their stored records, and the caches that keep them.
 */
final class CustomerMapper {

	private CustomerMapper() {
	}

	/**
	 * The customer a stored record holds; null for no record.
	 */
	static Customer toCustomer(DataRecord record, CustomerConfig config) {
		// A null record gives null rather than an empty customer, so callers must check the
		// result.
		return record == null ? null : new StoredCustomer(record);
	}

	/**
	 * The discount level a stored record holds.
	 */
	static DiscountLevel toDiscountLevel(DataRecord record) throws DataException {
		// No null check here, unlike toCustomer.
		return new StoredDiscountLevel(record);
	}

	static CustomerCache createCustomerCache(ActivityLogger logger, ExecutorService executor, CustomerConfig config,
			DataProvider provider) {
		return new CustomerCache(logger, executor, config, provider);
	}

	static DiscountLevelCache createDiscountLevelCache(ActivityLogger logger, ExecutorService executor) {
		return new DiscountLevelCache(logger, executor);
	}

	/**
	 * The discount level list the discount table editor edits: the cache itself.
	 */
	static DiscountLevelProvider toDiscountLevelProvider(DiscountLevelCache cache) {
		// The same object as the cache, so edits through the provider change the cache directly.
		return cache;
	}
}
