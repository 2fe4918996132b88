package unnamed;

import java.io.IOException;

/**
 * A setting could not be written to the settings file.
 */
public class SettingsException extends IOException {

	/**
	 * An IOException, so callers that handle I/O failures catch it too.
	 */
	public SettingsException(String message, Throwable cause) {
		super(message, cause);
	}
}
