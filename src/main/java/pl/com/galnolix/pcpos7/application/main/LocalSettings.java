package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia lokalne stanowiska dla edytorów danych.
 */
public interface LocalSettings {

	/**
	 * How many price levels the data editors offer.
	 */
	int getPriceLevels();
	boolean isThousandEnabled();
}
