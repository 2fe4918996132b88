package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConnectionControl;

/**
 * Znaczniki paragonu z sekcji {@value #SECTION} pliku ustawień.
 */
public class ReceiptConfig implements ReceiptFlags {

	/** Sekcja pliku ustawień z opcjami paragonu. */
	public static final String SECTION = "Receipt";

	/**
	 * Read on every call rather than copied here, so each call reflects what the settings object
	 * returns at that moment.
	 */
	private final ConnectionControl settings;

	public ReceiptConfig(ConnectionControl settings) {
		this.settings = settings;
	}

	/** Klucz AdditionalDiscountLines; bez wpisu dodatkowe linie rabatowe są wyłączone. */
	@Override
	public boolean isAdditionalDiscountLinesEnabled() {
		return settings.getBoolean(SECTION, "AdditionalDiscountLines", false);
	}
}
