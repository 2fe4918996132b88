package unnamed;

/**
 * Client of the outside monitoring server: told which operator works at the station.
 */
public interface Monitoring {

	void setOperator(String operatorId);

	/**
	 * Points the client at the server by host and port, with its key.
	 */
	void configure(String host, int port, String key);
}
