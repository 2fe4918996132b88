package pl.com.galnolix.pcpos7.application.main;

import unnamed.ReceiptOption;

/**
 * Ustawienia terminala stanowiska: tryb offline, przenoszenie rachunków, tryb wylogowania.
 */
public interface TerminalConfig {

	boolean isOfflineMode();
	ReceiptOption getTransferOption();
	/**
	 * StationConfig reads LogoutMode, default 0.
	 */
	int getLogoutMode();
}
