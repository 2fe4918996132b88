package unnamed;

/**
 * Locks a receipt that is open on this station, so that no other station opens it too.
 */
public interface ReceiptLockManager {

	/**
	 * Takes the lock described by lockInfo, passed through as given.
	 */
	void lock(String lockInfo);
}
