package unnamed;

import pl.com.galnolix.pcpos7.application.main.LocalSettings;

/**
 * The station's settings for the data editors, from section [Pos] of the settings file: the number
 * of price levels of the products (PriceLevels, the four of table Product unless set) and whether
 * the payment forms count thousands (ThousandEnabled). Each value is read when asked for.
 */
public class LocalStationSettings implements LocalSettings {

	private final ConnectionControl settings;

	public LocalStationSettings(ConnectionControl settings) {
		this.settings = settings;
	}

	@Override
	public int getPriceLevels() {
		return settings.getInt("Pos", "PriceLevels", 4);
	}

	@Override
	public boolean isThousandEnabled() {
		return settings.getBoolean("Pos", "ThousandEnabled", false);
	}
}
