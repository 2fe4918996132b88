/*
 * Drives a manager session against a NetworkCardTerminal listening on its own ports, clicking
 * buttons and menus through PosTestSupport and checking the text that reaches the shared printed
 * list. The setup gives the manager exactly two cashier buttons, a card sale and a
 * last-transaction button, which press finds by caption, and the teardown removes them and closes
 * the terminal. Each test uses its own amount, so the counts of "KWOTA:" lines taken from the
 * list, which every test adds to, stay apart.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.PosPrinter;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The network card terminal's functions as a manager reaches them: a card sale made by hand (the
 * card sale button; refused without an amount), Serwisy kart płatniczych › Raport ostatniej transakcji and the cashier's
 * last-transaction button (the slip printed again) and › Raport zamknięcia dnia (the batch settled, its report saved and printed); a slip
 * the printer fails to print is kept and printed by Kontrola › Wydruk zaległych pokwitowań kart
 * płatniczych.
 */
class CardServicesMenuTest {

	/**
	 * Shared by every test and never cleared, so each count asserted from it is a total since the
	 * session started.
	 */
	private static final List<String> printed = SaleWindow.printed();
	private static String url;
	private static NetworkCardTerminal terminal;
	private static MainAppFrame frame;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Deleting first keeps rows left by an earlier run from standing beside the two inserted
		// at positions 1 and 2.
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kierownik'");
		PosTestSupport.execute(url, "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES"
				+ " ('Kierownik', 1, 1, 'Sprzedaż kartą', 'RcptOperType_CardSale'),"
				+ " ('Kierownik', 1, 2, 'Ostatnia transakcja', 'SpecBtn_CardPaymentLastTransaction')");
		terminal = new NetworkCardTerminal(0, 0, 0, 100000);
		// The ports exist only once the terminal is created, so the terminal must come before the
		// session whose card service is pointed at them.
		frame = PosTestSupport.startAsManager("[CardService]Service=Terminal", "[CardService]Ports=" + terminal.getPorts());
	}

	@AfterAll
	static void stop() throws Exception {
		terminal.close();
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kierownik'");
	}

	@Test
	void lastTransactionAndDayReportOfTheTerminal() throws Exception {
		JDialog sale = sell("2.00");
		PosTestSupport.waitUntil(() -> !sale.isShowing());
		// The sale printed the amount twice; each reprint below adds two more, giving 4 and then
		// 6.
		assertEquals(2, slips("KWOTA: 2.00 PLN"));

		PosTestSupport.clickMenu(frame, "Konfiguracja", "Serwisy kart płatniczych", "Raport ostatniej transakcji");
		PosTestSupport.waitUntil(() -> message().contains("Transakcja zaakceptowana") && closeEnabled());
		// invokeAndWait runs the click on the event thread and returns only after it, so the count
		// of 4 is checked after the close.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(panel(), "Zamknij"));
		assertEquals(4, slips("KWOTA: 2.00 PLN"));
		// the cashier's button: the same for each service that has it, in a window of its own
		press("Ostatnia transakcja");
		// This button opens the same panel in a window of its own, so it is found through the
		// dialog and not by panel(), which searches only the frame.
		JDialog last = PosTestSupport.waitForWindow(JDialog.class, d -> d.getContentPane() instanceof CardPaymentPanel);
		PosTestSupport.waitUntil(() -> slips("KWOTA: 2.00 PLN") == 6 && PosTestSupport.all(last.getContentPane()).stream()
				.anyMatch(c -> c instanceof JButton && "Zamknij".equals(((JButton) c).getText()) && c.isEnabled()));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(last.getContentPane(), "Zamknij"));
		PosTestSupport.waitUntil(() -> !last.isShowing());

		PosTestSupport.clickMenu(frame, "Konfiguracja", "Serwisy kart płatniczych", "Raport zamknięcia dnia");
		PosTestSupport.waitUntil(() -> closeEnabled());
		SwingUtilities.invokeAndWait(() -> PosTestSupport.click(panel(), "Zamknij"));
		// orElseThrow fails the test when no printout holds the report header.
		String report = printed.stream().filter(line -> line.contains("RAPORT ZAMKNIĘCIA DNIA")).findFirst().orElseThrow();
		assertTrue(report.contains("MID: 1234567  TID: 7654321") && report.contains("SALE ") && report.contains("VISA 200 2.00"), report);
		String xml = Files.readString(new File(AppPaths.getDataDir(), "terminal-report.xml").toPath());
		assertTrue(xml.contains("type=\"SALE\"") && xml.contains("amount=\"2.00\""), xml);
	}

	@Test
	void aSlipThePrinterFailedIsPrintedLater() throws Exception {
		// a receipt printer out of paper: every text printout fails
		PosPrinter printer = failTextPrintouts("Brak papieru");
		try {
			JDialog sale = sell("1.50");
			PosTestSupport.answerMessage("Nie udał się tylko wydruk potwierdzenia");
			PosTestSupport.waitUntil(() -> !sale.isShowing());
		} finally {
			AppFlags.register(PosPrinter.class, printer);
		}
		// The sale finished although nothing was printed; the reprint must print the slip exactly
		// once and leave CardReceipts empty, so the kept slip is removed after printing.
		assertEquals(0, slips("KWOTA: 1.50 PLN"));
		PosTestSupport.clickMenu(frame, "Kontrola", "Wydruk zaległych pokwitowań kart płatniczych");
		// printed, and no longer kept
		PosTestSupport.waitUntil(() -> slips("KWOTA: 1.50 PLN") == 1 && new File(AppPaths.getDataDir(), "CardReceipts").list().length == 0);
	}

	@Test
	void aSaleWithoutAnAmountIsRefused() throws Exception {
		press("Sprzedaż kartą");
		JDialog sale = PosTestSupport.waitForWindow(JDialog.class, d -> "Sprzedaż kartą płatniczą".equals(d.getTitle()));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(sale.getContentPane(), "Wykonaj"));
		// answerMessage answers the message matched by "kwota" and returns its text.
		assertEquals("Nieprawidłowa kwota transakcji", PosTestSupport.answerMessage("kwota"));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(sale.getContentPane(), "Anuluj"));
		PosTestSupport.waitUntil(() -> !sale.isShowing());
	}

	/** A card sale of the amount by the card sale button; gives its window. */
	private static JDialog sell(String amount) throws Exception {
		// Filling the field named "amount" and clicking in one invokeAndWait keeps both steps in
		// order on the event thread; the returned window may still be showing, so callers wait for
		// it to close.
		press("Sprzedaż kartą");
		JDialog sale = PosTestSupport.waitForWindow(JDialog.class, d -> "Sprzedaż kartą płatniczą".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> {
			PosTestSupport.all(sale.getContentPane()).stream().filter(c -> "amount".equals(c.getName()))
					.forEach(c -> ((JTextField) c).setText(amount));
			PosTestSupport.click(sale.getContentPane(), "Wykonaj");
		});
		return sale;
	}

	private static long slips(String text) {
		return printed.stream().filter(line -> line.contains(text)).count();
	}

	private static Container panel() {
		// Null until a menu command puts the panel into the frame; message and closeEnabled turn
		// that into "" and false so waitUntil keeps polling.
		return (Container) PosTestSupport.all(frame.getContentPane()).stream().filter(c -> c instanceof CardPaymentPanel).findFirst()
				.orElse(null);
	}

	private static String message() {
		Container panel = panel();
		return panel == null ? "" : PosTestSupport.all(panel).stream().filter(c -> "message".equals(c.getName()))
				.map(c -> ((JLabel) c).getText()).findFirst().orElse("");
	}

	private static boolean closeEnabled() {
		Container panel = panel();
		return panel != null && PosTestSupport.all(panel).stream()
				.anyMatch(c -> c instanceof JButton && "Zamknij".equals(((JButton) c).getText()) && c.isEnabled());
	}
}
