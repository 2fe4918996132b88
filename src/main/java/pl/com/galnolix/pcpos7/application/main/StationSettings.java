package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia stanowiska: dźwięk i tryb kasjera.
 */
public interface StationSettings {

	boolean isSoundEnabled();
	boolean isCashierModeEnabled();

	/** Whether a sale activates the next document of its order instead of the order itself. */
	boolean useNextDocumentActivation();

	/**
	 * Whether documents print the shop's BDO register number: the back-office parameter
	 * {@link unnamed.ParameterAccess#isPrintRegisterNumberBdo()}.
	 */
	default boolean isBdoEnabled() {
		// Read from the back-office parameters on each call, not from the settings file.
		return AppFlags.getParameterAccess().isPrintRegisterNumberBdo();
	}

	/**
	 * Whether documents keep the lots of their lines ([Documents] Lots): the name the receipt made
	 * from a document reads it by.
	 */
	default boolean isEnabled() {
		return AppFlags.isDocumentLotsEnabled();
	}
}
