package unnamed;

/**
 * The store of customers and their accounts that the station's local database context keeps:
 * it works on the local storage's connection, and customers are saved through it together with
 * their accounts. The customers area implements it.
 */
public interface AccountLink {

	/**
	 * Makes the store work on the storage's connection.
	 */
	void setStorageConnection(DbConnection connection);

	/**
	 * The local storage takes these settings from this store to learn how the customers' accounts
	 * are kept.
	 */
	AccountSettings getAccountSettings();

	/**
	 * Switches the store's work on the connection on or off.
	 */
	void setActive(boolean active);

	/**
	 * Saves a customer with its accounts.
	 *
	 * @return the record as stored
	 */
	DataRecord saveCustomer(DataRecord customer) throws DatabaseException;
}
