package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The program's log, for the classes that write to it by this name.
 */
final class AppLogger {

	private AppLogger() {
	}

	static ActivityLogger getLogger() {
		// Looked up on each call, so it follows whatever logger AppFlags holds then.
		return AppFlags.getLogger();
	}
}
