package pl.com.galnolix.pcpos7.application.main;

/**
 * Tryb, w jakim otwiera się okno startowe stanowiska samoobsługowego.
 */
public enum StartMode {
	CASHIER_FULL
}
