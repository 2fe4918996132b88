package pl.com.galnolix.pcpos7.application.main;

import unnamed.DeviceException;

/**
 * Drukarka POS stanowiska: szuflada i wysuw papieru.
 */
public interface PosPrinter {

	void openDrawer();
	void feedPaper(int lines) throws DeviceException;
}
