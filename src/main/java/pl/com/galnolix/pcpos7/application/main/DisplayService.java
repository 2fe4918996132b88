package pl.com.galnolix.pcpos7.application.main;

/**
 * Obsługa wyświetlacza klienta.
 */
public interface DisplayService {

	/**
	 * Told when a cashier has logged in at the station.
	 */
	void onCashierLogin();

	void onGastroLogout();

	/** Clears the display; showPane shows the idle pane afterwards. */
	void reset(boolean force, boolean showPane);
}
