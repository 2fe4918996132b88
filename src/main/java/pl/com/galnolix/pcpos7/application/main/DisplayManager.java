package pl.com.galnolix.pcpos7.application.main;

import unnamed.InfoPanel;

/**
 * Ekrany i panele informacyjne stanowiska oraz katalog ich danych.
 */
public interface DisplayManager {

	void registerPanel(InfoPanel panel);
	/**
	 * The directory the screens and panels read their data from.
	 */
	String getDataDirectory();
}
