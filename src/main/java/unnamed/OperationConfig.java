package unnamed;

/**
 * A fleet card service (the [Application] FleetService chosen, see {@link FleetPayments}): it opens
 * the operations the fleet card payment runs.
 */
public interface OperationConfig {

	/** A new operation of the service. */
	FleetSession createSession();

	/** Releases the service's device. */
	void disconnect();

	/** The service's name; the fleet payment form names it as its service. */
	String getName();

	String getDescription();

	/**
	 * Whether the service can be used now to open a session.
	 */
	boolean isAvailable();
}
