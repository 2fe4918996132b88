package unnamed;

/**
 * A session of the loyalty service: reset, the source of its conditions (dates, limits, items),
 * the check that it is not busy past its time, and whether it is connected to the service.
 */
public interface Session2 {

	void reset();

	ConditionSource createConditionSource();

	/**
	 * Throws LoyaltyBusyException when the session is still busy past its time.
	 */
	void checkTimeout(long index) throws LoyaltyBusyException;

	boolean isConnected();
}
