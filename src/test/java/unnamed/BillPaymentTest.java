package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Bill payments at the till with a bill service chosen ([Application] BillService): the cashier's
 * bill button reads a bill from its barcode through the bill provider's stand-in, asks for the
 * amount within the bill's range and holds it on the receipt; the receipt's payment takes the
 * bill's total too, and the paid bill's confirmation and copy are printed on the receipt printer.
 * Then a held bill shown and dropped, a payment short of the bills refused, and a cancelled
 * product choice.
 */
class BillPaymentTest {

	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	/** A bill of account 12 1020 3040 ... due 123.45 zł. */
	private static final String BILL = "12102030405060708090100110" + "12345";
	private static final List<String> printed = SaleWindow.printed();
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// These buttons are placed from position 91 up, so stop() can remove just them with
		// Position > 90.
		SaleWindow.addButtons(url, 91,
				"Rachunek", "RcptOperType_BillbirdBill",
				"Pokaż rachunek", "RcptOperType_BillShowInfoSelectedBill",
				"Usuń rachunek", "RcptOperType_BillbirdRemoveSelectedBill",
				"Usuń rachunki", "RcptOperType_BillbirdlRemoveAllBills");
		PosTestSupport.login(PosTestSupport.start("[Application]BillService=stand-in.BillProvider.firstPlugin"), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		// Only the positions above 90 added in start() are removed; the cashier's other buttons
		// stay.
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Position > 90");
	}

	@Test
	void billPaidWithTheReceiptIsConfirmedAndPrinted() throws Exception {
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000017");
		addBill("100");
		// the bill's 100.00 and the provider's fee of 1.00 with the receipt's 2.50
		pay("110", "103.50");
		assertTrue(PosTestSupport.answerMessage("Oderwij wydruk").contains("Fintra"));
		// The copy for the seller is awaited first; after that, the client's copy is expected to
		// be printed as well.
		PosTestSupport.waitUntil(() -> printout("dla sprzedawcy") != null);
		String original = printout("dla klienta");
		assertTrue(original.contains("Wystawca: Wystawca z rachunku 10203040"), original);
		// The barcode prints on two lines, broken after the 26 account characters.
		assertTrue(original.contains("Kod kreskowy: " + BILL.substring(0, 26) + "\n" + BILL.substring(26)), original);
		// (?s) lets . span the printout's line breaks.
		assertTrue(original.matches("(?s).*    Kwota: +100.00 zł.*  \\+ Prowizja: +1.00 zł.*Zapłacono +101.00 zł.*"), original);
		// the receipt itself is saved with its own total, the bill's money taken off the cash
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1);
		int id = PosTestSupport.count("SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1");
		// Only the receipt's own 2.50 is saved, both as its total and as its payments. The bill's
		// 101.00 is kept out of it.
		assertEquals(250, PosTestSupport.count("SELECT TotalBrutto * 100 FROM Receipt WHERE ReceiptId = " + id));
		assertEquals(250, PosTestSupport.count("SELECT SUM(Value) * 100 FROM ReceiptPayment WHERE ReceiptId = " + id));
	}

	@Test
	void heldBillIsShownCountedAndDropped() throws Exception {
		press("Nowy paragon");
		type("5900000000024");
		addBill("50");
		press("Pokaż rachunek");
		// 51.00 = the 50 entered + the 1.00 fee.
		assertTrue(PosTestSupport.answerMessage("Ident. transakcji").matches("(?s).*Do zapłacenia +51.00 zł.*"));
		// the receipt and the bill: 3.20 + 51.00; less is refused and the bill stays held
		pay("20", "54.20");
		assertTrue(PosTestSupport.answerMessage("mniejsza").contains("54.20"));
		press("Usuń rachunek");
		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		// With the bill dropped, the total falls back to the product's 3.20.
		assertTrue(shows(payment, "3.20"));
		SwingUtilities.invokeAndWait(payment::dispose);
		// the product choice cancelled ends the bill
		press("Rachunek");
		PosTestSupport.answer(JOptionPane.CANCEL_OPTION);
		assertEquals("Anulowano podczas wybierania produktu", PosTestSupport.answerMessage("Anulowano"));
		// The receipt is cancelled so the next test starts with no open receipt.
		press("Anuluj paragon");
	}

	@Test
	void transferNeedsAFullAccountAndPrintsItsSenderAndRecipient() throws Exception {
		press("Nowy paragon");
		press("Rachunek");
		answerInput("CustomPayment");
		answerInput("1234");
		// A short account number is refused, and the account is asked for again with the next
		// input.
		assertEquals("Numer rachunku za krótki", PosTestSupport.answerMessage("za krótki"));
		answerInput("61-1090-1014-0000-0712-1981-2874");
		answerInput("Czynsz za grudzień");
		// 40 entered plus the 1.00 fee gives the 41.00 shown next.
		answerInput("40");
		// the client: name, street, house, flat, post code, city, phone, document type and number
		for (String value : new String[] {"Jan Kowalski", "Polna", "5", "", "00950", "Warszawa", "", "", ""}) {
			answerInput(value);
		}
		// the recipient: name, street, house, flat, post code, city
		for (String value : new String[] {"Spółdzielnia Mieszkaniowa", "", "", "", "", ""}) {
			answerInput(value);
		}
		assertTrue(PosTestSupport.answerMessage("Do zapłacenia").matches("(?s).*Do zapłacenia +41.00 zł.*"));
		pay("41", "41.00");
		PosTestSupport.answerMessage("Oderwij wydruk");
		PosTestSupport.waitUntil(() -> printout("Czynsz za grudzień") != null && printout("dla sprzedawcy") != null);
		String original = printout("dla klienta");
		// The account prints as digits only, without the dashes, broken after 25 characters.
		assertTrue(original.contains("Konto bankowe: 6110901014000007121981287\n4"), original);
		assertTrue(original.contains("Nadawca: Jan Kowalski\nOdbiorca: Spółdzielnia Mieszkaniowa"), original);
	}

	/** A bill of the barcode BILL for the amount, held on the receipt once its preview is accepted. */
	private static void addBill(String amount) throws Exception {
		press("Rachunek");
		answerInput("BillPayment");
		answerInput(BILL);
		answerInput(amount);
		// no client data
		PosTestSupport.answer(JOptionPane.CANCEL_OPTION);
		String preview = PosTestSupport.answerMessage("Do zapłacenia");
		assertTrue(preview.contains("Wystawca: Wystawca z rachunku 10203040"), preview);
	}

	/** Pays in cash through the payment window, which asks for the total. */
	private static void pay(String cash, String total) throws Exception {
		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		assertTrue(shows(payment, total));
		// The cash field is found by its component name, not by its label.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && "Gotówka".equals(c.getName())).forEach(c -> ((JTextField) c).setText(cash)));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		PosTestSupport.waitUntil(() -> !payment.isShowing());
	}

	private static boolean shows(JDialog dialog, String text) {
		// Matches only a label's whole text, so "3.20" does not match "53.20".
		return PosTestSupport.all(dialog.getContentPane()).stream().anyMatch(c -> c instanceof JLabel && text.equals(((JLabel) c).getText()));
	}

	/** The newest text printout that holds the text; null for none. */
	private static String printout(String text) {
		// Walks backwards so the newest printout wins when several hold the text.
		for (int i = printed.size() - 1; i >= 0; i--) {
			if (printed.get(i).startsWith("Receipt printer: text printout") && printed.get(i).contains(text)) {
				return printed.get(i);
			}
		}
		return null;
	}
}
