package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * General switches of the program, read from section General of the settings file.
 */
public class GeneralSettings {

	/**
	 * Whether the fleet code of products is switched off (key FleetCodeOff), so saving a product
	 * does not store it even with the fleet module on.
	 */
	public boolean isFleetCodeOff() {
		// Read anew at each call; a missing key counts as false.
		return AppFlags.getConfig().getBoolean("General", "FleetCodeOff", false);
	}
}
