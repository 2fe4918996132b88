package pl.com.galnolix.pcpos7.application.main;

/**
 * Synchronizacja danych stanowiska z serwerem.
 */
public interface Synchronization {

	/**
	 * StationConfig answers true only for the two DBSYNCH server modes.
	 */
	boolean isAvailable();
}
