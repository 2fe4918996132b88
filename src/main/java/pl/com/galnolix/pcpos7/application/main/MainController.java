package pl.com.galnolix.pcpos7.application.main;

/**
 * Sterownik widoku głównego okna; jego rodzaj zależy od typu stanowiska i trybu pracy.
 */
public interface MainController {

	/** True when the station works on the server's data, so shifts are read from the server. */
	boolean isServerMode();

	/** True when no tab holds an open bill. */
	boolean areAllTabsClosed();
}
