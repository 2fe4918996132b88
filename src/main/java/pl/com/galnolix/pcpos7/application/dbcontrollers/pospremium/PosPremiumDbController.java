package pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import unnamed.SettingsException;

/**
 * The custom types of the premium database that the configuration dialog saves.
 */
public final class PosPremiumDbController {

	private PosPremiumDbController() {
	}

	/**
	 * Stores the eight custom type names as CustomType1..CustomType8 of the [PosPremium] section of
	 * the settings.
	 */
	public static void saveCustomTypes(String[] values) throws SettingsException {
		// One key is written per array element, numbered from 1. A longer array also writes
		// CustomType9 and beyond, and a shorter one leaves the higher keys as they were.
		for (int i = 0; i < values.length; i++) {
			AppFlags.getConfig().setString("PosPremium", "CustomType" + (i + 1), values[i]);
		}
	}
}
