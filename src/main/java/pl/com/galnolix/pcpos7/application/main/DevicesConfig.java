/*
 * Exposes the station's device settings as one configuration scope, read through
 * getDeviceSettings.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;

/**
 * Konfiguracja urządzeń stanowiska.
 */
public interface DevicesConfig {

	ConfigScope getDeviceSettings();
}
