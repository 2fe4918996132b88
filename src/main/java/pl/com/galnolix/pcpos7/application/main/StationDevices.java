package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;

/**
 * The station's device configuration: the device settings are those of the station's number
 * ([Pos] PosNumber).
 */
public class StationDevices implements DevicesConfig {

	private final PosConfig station;

	public StationDevices(PosConfig station) {
		this.station = station;
	}

	@Override
	public ConfigScope getDeviceSettings() {
		return new ConfigScope(String.valueOf(station.getPosNumber()));
	}
}
