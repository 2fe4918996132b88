package unnamed;

import java.util.List;

/**
 * The customers and discount levels of the station, kept by the customers area (CustomerManager):
 * the lookups of {@link CustomerCatalog}, and reading, writing and deleting customers and discount
 * levels, card validity, customer accounts and the station's customer settings.
 */
public interface CustomerService extends CustomerCatalog {

	/**
	 * Finishes the signal once the customers are loaded.
	 */
	void notifyCompletion(ProgressMonitor signal);

	List<Customer> readAllCustomers() throws ParameterWriteException;

	/**
	 * Stores the customer and takes over the record as stored.
	 */
	void writeCustomer(Customer customer) throws ParameterWriteException;

	void deleteCustomer(ConfigScope customerId) throws ParameterWriteException;

	/**
	 * The customer of the number (a card code) as the customer accounts know it; null when accounts
	 * are not supported or nothing is found.
	 */
	ConfigScope getCustomerIdByNumber(String number);

	ConfigScope resolveCustomer(ConfigScope customerId, String externalId);

	int countCustomerAccounts(String number);

	DateFormatter getValidityDate(String number);

	/**
	 * @param forceLoad the number is normalized first
	 * @param fastLoad not used
	 */
	Customer loadCustomer(CustomerSearch search, boolean forceLoad, boolean fastLoad)
			throws ParameterWriteException, BusinessException;

	ConfigScope readCustomerIdByExtId(String externalId) throws ParameterWriteException;

	Customer convertCustomer(ConfigScope customerId) throws ParameterWriteException;

	/**
	 * Whether a validity period of the card number overlaps the dates from and to.
	 */
	boolean isValidAt(String number, DateFormatter from, DateFormatter to);

	CustomerSummary[] loadRecordsByIds(int[] customerIds) throws BusinessException;

	RecordInfo[] getCustomerRecords() throws BusinessException;

	DiscountLevelProvider getDiscountLevelProvider();

	DiscountLevel getDiscountLevelByNumber(int number) throws CategoryStorageException;

	DiscountLevel readDiscountLevel(ConfigScope discountLevelId) throws CategoryStorageException;

	void writeDiscountLevel(DiscountLevel discountLevel) throws ParameterWriteException;

	void deleteDiscountLevel(ConfigScope discountLevelId) throws ParameterWriteException;

	boolean isReady();

	boolean isCustomerEnabled();

	boolean isDiscountLevelEnabled();

	boolean isCustomerAccountSupported();

	boolean isDiscountRulesEnabled();

	boolean isMultipleCustomerAccounts();

	boolean isIncludeInactive();

	String[] getVoivodeshipNames() throws ParameterWriteException;

	DataList getCustomerSettings() throws Exception;

	/**
	 * The RAD3 shop and POS numbers of this station (RAD3ShopNumber, RAD3PosNumber); empty when the
	 * dictionaries do not map the station.
	 */
	DataRecord getRad3ShopInfo();

	/**
	 * The customers with the code: the NIP or, when none has it, the registration number
	 * ({@link #searchCustomers}).
	 */
	default Customer[] findByCode(String code) throws BusinessException {
		try {
			// Rewrapped so the find methods throw only BusinessException, keeping the message and
			// cause.
			return searchCustomers(code);
		} catch (ParameterWriteException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}

	/**
	 * The customer of the card code, as the only element; empty when none has it.
	 *
	 * @throws BusinessException the card is not valid
	 */
	default Customer[] findByBarcode(String barcode) throws BusinessException {
		try {
			// CardSearch carries the barcode as the entered id; no customer gives an empty array,
			// never null.
			Customer customer = loadCustomer(new CardSearch(barcode));
			return customer == null ? new Customer[0] : new Customer[] {customer};
		} catch (ParameterWriteException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}

	/**
	 * The customer with the id ({@link #readCustomer}).
	 */
	default Customer findById(ConfigScope customerId) throws BusinessException {
		try {
			// Both checked exceptions of readCustomer become BusinessException with the same
			// message and cause.
			return readCustomer(customerId);
		} catch (ParameterWriteException | CategoryStorageException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}
