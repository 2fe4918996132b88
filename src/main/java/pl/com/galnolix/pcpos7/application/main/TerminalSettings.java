package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia terminala płatniczego.
 */
public interface TerminalSettings {

	/**
	 * StationConfig gives the station number as text.
	 */
	String getTerminalId();
}
