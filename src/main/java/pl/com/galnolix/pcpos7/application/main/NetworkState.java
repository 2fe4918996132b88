package pl.com.galnolix.pcpos7.application.main;

/**
 * Stan połączenia stanowiska z siecią.
 */
public interface NetworkState {

	/**
	 * True while the station is connected to the network.
	 */
	boolean isOnline();
}
