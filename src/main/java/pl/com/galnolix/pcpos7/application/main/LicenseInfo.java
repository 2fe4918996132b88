package pl.com.galnolix.pcpos7.application.main;

/**
 * Informacje licencyjne stanowiska pokazywane w konfiguracji.
 */
public interface LicenseInfo {

	/**
	 * Whether the additional licensed module was purchased.
	 */
	boolean isExtraModulePurchased();

	/**
	 * Ile dokumentów licencja pozwala zapisać; 0 lub mniej: bez limitu.
	 */
	int getDocumentLimit();
}
