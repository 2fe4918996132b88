package unnamed;

/**
 * The customer cache's access to the stored customers (CustomerDataProvider): single customers
 * read from the data source, searches answered by the cache.
 */
interface DataProvider {

	Customer loadCustomer(ConfigScope customerId) throws BusinessException;

	Customer[] findCustomers(String key) throws BusinessException;

	Customer[] findCustomersByName(String name) throws BusinessException;

	/**
	 * The data source the customers are stored in.
	 */
	ConfigDataSource getDataSource();
}
