package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigException;

/**
 * Parametry wymiany danych z centralą (sekcja ExchangeEngine).
 */
public interface ExchangeConfig {

	/**
	 * May throw ConfigException; the file-backed ExchangeSettings declares none.
	 */
	String getValue(String section, String key) throws ConfigException;
}
