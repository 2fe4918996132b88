package unnamed;

/**
 * The customers the station's local database context keeps, looked up by id, name or card. The
 * customers area implements it.
 */
public interface CustomerCatalog {

	boolean exists(String customerId);

	Customer find(CustomerSearch search) throws ParameterWriteException, BusinessException;

	/**
	 * The customers whose name matches the text.
	 */
	Customer[] findCustomers(String text) throws ParameterWriteException, BusinessException;

	/**
	 * The customers whose data (name, tax number, city, card) contain the text.
	 */
	Customer[] searchCustomers(String text) throws ParameterWriteException, BusinessException;

	/**
	 * The first customer with the id, or null.
	 */
	Customer findFirstCustomer(String customerId) throws ParameterWriteException;

	Customer getCustomer(ConfigScope customerId) throws ParameterWriteException, CategoryStorageException;

	CustomerList getCustomerList();
}
