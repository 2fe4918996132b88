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
		return AppFlags.getParameterAccess().isPrintRegisterNumberBdo();
	}
}
