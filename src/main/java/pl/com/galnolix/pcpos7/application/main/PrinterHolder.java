/*
 * The station's chosen printer, as an id and a profile number.
 */
package pl.com.galnolix.pcpos7.application.main;

/**
 * Wybrana drukarka stanowiska.
 */
public interface PrinterHolder {

	int getPrinterId();

	int getProfile();
}
