package unnamed;

/**
 * The customers the station's local database context keeps, looked up by id, name or card. The
 * customers area implements it (CustomerManager, through {@link CustomerService}).
 */
public interface CustomerCatalog {

	/**
	 * Reports absence as false, whereas getCustomerById throws when no customer has the id.
	 */
	boolean hasCustomer(String customerId);

	/**
	 * The customer of the id as entered (a number or a card code).
	 *
	 * @throws BusinessException the card is not valid
	 */
	Customer loadCustomer(CustomerSearch search) throws ParameterWriteException, BusinessException;

	/**
	 * The customers whose name matches the text.
	 */
	Customer[] findCustomersByName(String text) throws ParameterWriteException, BusinessException;

	/**
	 * The customers whose data (tax number, licence plate) match the text.
	 */
	Customer[] searchCustomers(String text) throws ParameterWriteException, BusinessException;

	/**
	 * The customer with the id.
	 *
	 * @throws ParameterWriteException no customer has the id
	 */
	Customer getCustomerById(String customerId) throws ParameterWriteException;

	/**
	 * CustomerService.findById wraps both exceptions of this read into BusinessException.
	 */
	Customer readCustomer(ConfigScope customerId) throws ParameterWriteException, CategoryStorageException;

	CustomerList getCustomerList();
}
