package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The customers the data source reports (through CustomerListener). Lookups by number and searches
 * are answered by the data source, which makes the card checks (validity dates, inactive accounts).
 */
class CustomerCache extends CachedList<Customer> {

	private final CustomerConfig config;
	private final DataProvider provider;

	CustomerCache(ActivityLogger logger, ExecutorService executor, CustomerConfig config, DataProvider provider) {
		super(logger, executor);
		this.config = config;
		this.provider = provider;
	}

	@Override
	protected Customer fromRecord(DataRecord record) {
		// A null record maps to a null customer.
		return CustomerMapper.toCustomer(record, config);
	}

	/**
	 * Finishes the signal: the list is filled when its listener registers.
	 */
	void notifyCompletion(ProgressMonitor signal) {
		// A null signal is allowed and ignored.
		if (signal != null) {
			signal.finish();
		}
	}

	/**
	 * These lookups go straight to the data source on every call; nothing is cached for them.
	 */
	boolean hasCustomer(String number) throws DatabaseException {
		return provider.getDataSource().customerExists(number);
	}

	ConfigScope getCustomerIdByNumber(String number) throws DatabaseException {
		return provider.getDataSource().findConfigScope(number);
	}

	int countAccounts(String number) throws DatabaseException {
		return provider.getDataSource().countScopeAccounts(number);
	}

	DateFormatter getValidityDate(String number) throws DatabaseException {
		return provider.getDataSource().getValidityDate(number);
	}

	/**
	 * The customer of the card number.
	 *
	 * @param withAccounts not used: the data source reads the accounts as it is set up
	 * @throws BusinessException the card is not valid (the data source's message)
	 */
	Customer loadCustomer(String number, boolean includeInactive, boolean withAccounts)
			throws DatabaseException, BusinessException {
		// includeInactive comes from the caller here, whereas findCustomers takes the configured
		// setting.
		return CustomerMapper.toCustomer(provider.getDataSource().readRecord(number, includeInactive), config);
	}

	/**
	 * @param withAccounts not used
	 */
	Customer[] findCustomers(String key, boolean withAccounts) throws BusinessException {
		try {
			// DatabaseException becomes BusinessException with the same message and cause, so
			// callers handle one type.
			return toCustomers(provider.getDataSource().findRecordsByKey(key, config.isIncludeInactive()));
		} catch (DatabaseException cause) {
			throw new BusinessException(cause.getMessage(), cause);
		}
	}

	Customer[] findCustomersByName(String name) throws BusinessException {
		try {
			// The name search passes no inactive flag, unlike findCustomers.
			return toCustomers(provider.getDataSource().findRecordsByName(name));
		} catch (DatabaseException cause) {
			throw new BusinessException(cause.getMessage(), cause);
		}
	}

	private Customer[] toCustomers(DataRecord[] records) {
		// Same length and order as the records; a null record leaves a null slot.
		Customer[] customers = new Customer[records.length];
		for (int i = 0; i < records.length; i++) {
			customers[i] = CustomerMapper.toCustomer(records[i], config);
		}
		return customers;
	}
}
