package unnamed;

/**
 * Follows the connection to the forecourt controller.
 */
public interface StationConnectionListener {

	/**
	 * Both callbacks take no data; the listener keeps its own connection state if it needs one.
	 */
	void onConnectionLost();

	void onConnectionRestored();
}
