package pl.com.galnolix.pos72db;

/**
 * How {@link CustomerDbFactory#synchronizeCustomer} writes a customer received by synchronization.
 */
public enum SyncMode {
	/** Written as received. */
	SYNCHRONIZATION,
	/** Written as received; the stored row is read first. */
	SYNCHRONIZATION_WITH_CHECK,
	/** Written unless the stored row is newer. */
	REGENERATEDATABASE
}
