package unnamed;

/**
 * Registry of cashiers logged in on the POS stations.
 */
public interface CashierRegistry {

	boolean isLoggedIn(UserSession cashier) throws StorageException;

	void logout(UserSession cashier) throws StorageException;
}
