package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia stanowiska: dźwięk i tryb kasjera.
 */
public interface StationSettings {

	boolean isSoundEnabled();
	boolean isCashierModeEnabled();

	/** Whether a sale activates the next document of its order instead of the order itself. */
	boolean useNextDocumentActivation();
}
