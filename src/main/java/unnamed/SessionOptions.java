package unnamed;

/**
 * The options the station's local database context is opened with.
 */
public interface SessionOptions {

	/**
	 * The name the local storage is opened under.
	 */
	String getStorageName();

	/**
	 * How often the storage checks its connection, in seconds.
	 */
	int getConnectionTimer();
}
