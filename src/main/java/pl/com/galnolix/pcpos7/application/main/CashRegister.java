package pl.com.galnolix.pcpos7.application.main;

/**
 * Kasa (stanowisko kasowe), do której należą dokumenty kasowe i paragony.
 */
public interface CashRegister {

	/** Numer kasy, który dostają jej dokumenty. */
	int getNumber();
}
