package pl.com.galnolix.pcpos7.application.main;

/**
 * Dostęp do bieżącej konfiguracji stanowiska.
 */
public interface ConfigManager {

	CurrentConfig getCurrent();
}
