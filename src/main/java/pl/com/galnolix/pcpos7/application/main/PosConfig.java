package pl.com.galnolix.pcpos7.application.main;

import unnamed.OperationMode;
import unnamed.PaymentOptions;
import unnamed.ReceiptOption;
import unnamed.ServerMode;

/**
 * Konfiguracja stanowiska: numer kasy, tryb pracy serwera bazy i synchronizacja danych.
 */
public interface PosConfig {

	int getPosNumber();

	ServerMode getServerMode();

	Synchronization getSynchronization();

	/** Rodzaj cen stanowiska, z którym szuka się klientów i paragonów dokumentu. */
	int getPriceType();

	/** Sposób liczenia VAT stanowiska, z którym szuka się klientów i paragonów dokumentu. */
	int getVatMode();

	/** Czy i jak z operacją proponuje się paragon. */
	ReceiptOption getReceiptOption();

	/** Czy rachunki otwiera się na zakładkach. */
	boolean isTabsEnabled();

	/** Włącza lub wyłącza tryb samoobsługowy stanowiska. */
	void setSelfServiceMode(boolean selfService);

	/**
	 * Kontekst płatności operacji danego rodzaju na terminalu, z opcjami płatności programu; dwie
	 * ostatnie opcje okno główne podaje jako false, ich znaczenie należy do obszaru płatności.
	 */
	PaymentContext createPaymentContext(OperationMode mode, PosTerminal terminal, PaymentOptions options, boolean option1,
			boolean option2);

	/**
	 * Czy numery dokumentów magazynowych nadaje stanowisko (sekcja Documents, klucz LocalNumbering).
	 */
	default boolean isNumberAssignedLocally() {
		// A missing key means the station numbers documents itself (true).
		return AppFlags.getConfig().getBoolean("Documents", "LocalNumbering", true);
	}

	/**
	 * Jak rozchód wewnętrzny z recepturą dzieli pozycje (sekcja Documents, klucz SplitMode).
	 */
	default SplitMode getSplitMode() {
		// The stored text must be exactly a SplitMode constant name, or valueOf throws
		// IllegalArgumentException; a missing key gives NONE.
		return SplitMode.valueOf(AppFlags.getConfig().getString("Documents", "SplitMode", SplitMode.NONE.name()));
	}

	/**
	 * Czy stanowisko przyjmuje dokumenty importowane dla franczyzobiorcy (sekcja Documents, klucz
	 * FranchiseImport).
	 */
	default boolean isFranchiseImport() {
		// A missing key means imports are not accepted (false).
		return AppFlags.getConfig().getBoolean("Documents", "FranchiseImport", false);
	}

	/**
	 * Returns the same as isNumberAssignedLocally.
	 */
	default boolean r() {
		return isNumberAssignedLocally();
	}

	/**
	 * Returns the same as getSplitMode, including its exception on an unknown name.
	 */
	default SplitMode K() {
		return getSplitMode();
	}

	/**
	 * Returns the same as isFranchiseImport.
	 */
	default boolean V() {
		return isFranchiseImport();
	}
}
