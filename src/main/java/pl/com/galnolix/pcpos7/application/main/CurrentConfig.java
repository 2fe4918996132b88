/*
 * Gives the scope that identifies the station's current configuration.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;

/**
 * Bieżąca konfiguracja stanowiska.
 */
public interface CurrentConfig {

	ConfigScope getScope();
}
