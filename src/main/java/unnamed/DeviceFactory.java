package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loggers of devices and links: each writes to the program's activity log with its own tag.
 */
public final class DeviceFactory {

	private DeviceFactory() {
	}

	/**
	 * A logger that writes "[tag] message" to {@code logger}; an empty tag adds nothing.
	 */
	public static ActivityLogger createLogger(String tag, ActivityLogger logger) {
		// Built once, so every message gets the same prefix: tag "POS" and "ready" give "[POS]
		// ready".
		String prefix = tag.isEmpty() ? "" : "[" + tag + "] ";
		return new ActivityLogger(Logger.getLogger(DeviceFactory.class.getName())) {
			@Override
			public void log(Level level, String message) {
				logger.log(level, prefix + message);
			}

			@Override
			public void log(Level level, String message, Throwable thrown) {
				// The throwable is forwarded too, so the cause reaches the log with the tagged
				// text.
				logger.log(level, prefix + message, thrown);
			}
		};
	}
}
