package pl.com.galnolix.pcpos7.application.main;

import java.io.IOException;

/**
 * Klient serwera lojalnościowego. Każde wywołanie prosi serwer o odświeżenie jednego rodzaju danych
 * z systemu lojalnościowego i wraca, gdy serwer je odświeżył; błąd połączenia lub odmowa serwera
 * kończy się wyjątkiem z komunikatem serwera.
 */
public interface LoyaltyClient {

	/** Reguły rabatowe. */
	void refreshDiscountRules() throws IOException;

	/** Maksymalne rabaty. */
	void refreshMaxDiscount() throws IOException;

	/** Karty rabatowe. */
	void refreshDiscountCards() throws IOException;

	/** Kody komunikatów. */
	void refreshMessageCodes() throws IOException;
}
