package pl.com.galnolix.pcpos7.application.main;

/**
 * Klient wymiany danych z centralą.
 */
public interface ExchangeClient {

	/**
	 * Brings the exchange client back to its starting state.
	 */
	void reset();
}
