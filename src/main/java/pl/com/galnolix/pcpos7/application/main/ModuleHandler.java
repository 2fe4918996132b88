package pl.com.galnolix.pcpos7.application.main;

/**
 * A module's handler of the program's events.
 */
public interface ModuleHandler {

	/**
	 * Called for each program event the module handles.
	 */
	void handle();
}
