package pl.com.galnolix.pcpos7.application.main;

import java.util.Locale;

/**
 * Ustawienia widoków towarów: stany, ceny i jednostki, z których korzysta tabela towarów, oraz
 * język programu.
 */
public final class AppConfig {

	private AppConfig() {
	}

	/** Stany magazynowe dla tabeli towarów (zarejestrowany {@link StockService}). */
	public static StockService getStockSettings() {
		// Each of these returns null when the start registered no such service.
		return AppFlags.getStockService();
	}

	/** Poziomy cen stanowiska dla tabeli towarów (zarejestrowane {@link LocalSettings}). */
	public static LocalSettings getPriceSettings() {
		return AppFlags.getLocalSettings();
	}

	/** Przeliczanie jednostek miary dla tabeli towarów (zarejestrowany {@link UnitConverter}). */
	public static UnitConverter getUnitSettings() {
		return AppFlags.getUnitConverter();
	}

	/** Język programu, ustawiony przy starcie jako domyślny. */
	public static Locale getLocale() {
		// AppFlags.setLanguage changes this default for the whole JVM.
		return Locale.getDefault();
	}
}
