package unnamed;

/**
 * The light tower of a self-service station: keeps the state it was last set to.
 */
public interface LightSignalDevice {

	void setState(LightSignalState state);

	/**
	 * Returns the state last passed to setState.
	 */
	LightSignalState getState();
}
