package unnamed;

import pl.com.galnolix.pcpos7.application.main.PrinterHolder;

/**
 * The station's printer, from section [Pos] of the settings file: the PrinterDeviceId of its
 * device in the device list (PrinterId) and its printer profile (PrinterProfile), 0 when not set.
 * Each value is read when asked for.
 */
public class StationPrinter implements PrinterHolder {

	private final ConnectionControl settings;

	public StationPrinter(ConnectionControl settings) {
		this.settings = settings;
	}

	@Override
	public int getPrinterId() {
		return settings.getInt("Pos", "PrinterId", 0);
	}

	@Override
	public int getProfile() {
		return settings.getInt("Pos", "PrinterProfile", 0);
	}
}
