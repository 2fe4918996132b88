package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashDocument;
import unnamed.CashOperation;

/**
 * Dokumenty, które okno główne tworzy do wypełnienia w dialogach. Obszar dokumentów rejestruje
 * {@link Builder}, który je tworzy.
 */
public final class Documents {

	/** Strona obszaru dokumentów. */
	public interface Builder {

		CashDocument createCashDocument(CashOperation operation, CashRegister register, Object options, boolean safe, boolean b);

		String[] getCustomerFields();

		String[] getRequiredFields();
	}

	/**
	 * Null until register runs; every static method below calls it, so each fails with
	 * NullPointerException before that.
	 */
	private static Builder builder;

	private Documents() {
	}

	public static void register(Builder documentBuilder) {
		// A later call replaces the builder registered earlier.
		builder = documentBuilder;
	}

	/**
	 * Nowy dokument wpłaty, wypłaty lub operacji na sejfie kasy.
	 *
	 * @param options opcje dokumentów kasowych z konfiguracji programu
	 * @param safe dokument zamyka albo otwiera sejf
	 */
	public static CashDocument createCashDocument(CashOperation operation, CashRegister register, Object options, boolean safe, boolean b) {
		return builder.createCashDocument(operation, register, options, safe, b);
	}

	/** Pola danych klienta na paragonie na wynos lub z dostawą. */
	public static String[] getCustomerFields() {
		return builder.getCustomerFields();
	}

	/** Te z pól danych klienta, które trzeba wypełnić. */
	public static String[] getRequiredFields() {
		return builder.getRequiredFields();
	}
}
