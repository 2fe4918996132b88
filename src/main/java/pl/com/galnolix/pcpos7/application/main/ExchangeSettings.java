package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConnectionControl;

/**
 * Parametry wymiany danych z centralą wprost z pliku ustawień: wartość klucza w jego sekcji
 * (ExchangeEngine), pusta bez wpisu.
 */
public class ExchangeSettings implements ExchangeConfig {

	private final ConnectionControl settings;

	public ExchangeSettings(ConnectionControl settings) {
		this.settings = settings;
	}

	/**
	 * Drops the ConfigException of the interface, since reading the settings file here declares
	 * none.
	 */
	@Override
	public String getValue(String section, String key) {
		return settings.getString(section, key, "");
	}
}
