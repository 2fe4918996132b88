package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.answerInput;
import static unnamed.SaleWindow.press;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Prepaid top-ups with a prepaid service chosen ([Application] PrepaidService, the provider's
 * stand-in): Konfiguracja › Doładowania pre-paid › Import kodów doładowań imports the code list,
 * the service's item sells a code of the value picked and prints it on the receipt printer; the
 * SIM registration buttons register a number, check it and list the registrations.
 */
class PrepaidTopUpTest {

	private static final List<String> printed = SaleWindow.printed();
	private static String url;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Buttons at positions 91 to 93; stop removes every Kierownik button above 90.
		PosTestSupport.execute(url, "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES"
				+ " ('Kierownik', 1, 91, 'Rejestracja SIM', 'SpecBtn_PrepaidSIMRegistration'),"
				+ " ('Kierownik', 1, 92, 'Sprawdź SIM', 'SpecBtn_PrepaidSIMRegistrationCheck'),"
				+ " ('Kierownik', 1, 93, 'Historia SIM', 'SpecBtn_PrepaidSIMRegistrationHistory')");
		frame = PosTestSupport.startAsManager("[Application]PrepaidService=stand-in.PrepaidProvider.firstPlugin");
	}

	@AfterAll
	static void stop() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kierownik' AND Position > 90");
	}

	@Test
	void importedCodeIsSoldAndPrinted() throws Exception {
		// The import runs first, so the network has a code to sell.
		PosTestSupport.clickMenu(frame, "Konfiguracja", "Doładowania pre-paid", "Import kodów doładowań");
		PosTestSupport.clickMenu(frame, "Konfiguracja", "Doładowania pre-paid", "Sieć A");
		// The value picked, which the printout must repeat.
		answerInput("20.00");
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("Kod doładowania:")));
		String printout = printed.stream().filter(line -> line.contains("Kod doładowania:")).findFirst().get();
		// (?s) lets .* span the printout's other lines; the code line must be 1020 followed by
		// eleven digits.
		assertTrue(printout.matches("(?s).*Sieć A\nKod doładowania:\n1020\\d{11}\nWartość: 20.00 zł\nKasjer: Kierownik\n.*"), printout);
	}

	@Test
	void simCardIsRegisteredCheckedAndListed() throws Exception {
		press("Rejestracja SIM");
		// The number, then the two answers the history line later shows after it.
		answerInput("600100200");
		answerInput("Jan Kowalski");
		answerInput("ABC123456");
		assertEquals("Zarejestrowano numer 600100200", PosTestSupport.answerMessage("Zarejestrowano"));
		press("Sprawdź SIM");
		answerInput("600100200");
		assertTrue(PosTestSupport.answerMessage("600100200").contains("Jan Kowalski"));
		press("Historia SIM");
		assertTrue(PosTestSupport.answerMessage("600100200").endsWith("600100200 Jan Kowalski ABC123456"));
	}
}
