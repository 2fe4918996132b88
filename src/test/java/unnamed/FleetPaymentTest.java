/*
 * Seeds two products with barcodes and a fleet payment button for the seeded cashier, then starts
 * the application with the fleet module on and rings a receipt through the sale window. The first
 * fleet payment, on a fuel line plus a shop line, is refused with a message naming the shop
 * product, and no receipt is saved. After the shop line is cancelled, a second payment answers the
 * same prompts plus two more. It then waits for the receipt and its payment row. CLEANUP runs both
 * before seeding and after all tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.SaleWindow.*;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The fleet card payment (the cashier's "Karta flotowa", RcptOperType_Fleet, [Modules] Fleet)
 * without a terminal: a receipt of fuel paid with the customer chosen by card number, a shop line
 * refused.
 */
class FleetPaymentTest {

	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	/**
	 * Creation orders the newest receipt first, and ReceiptId settles a tie between equal creation
	 * times.
	 */
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	/**
	 * The barcodes are deleted before the products they point to.
	 */
	private static final String CLEANUP = "DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Position = 50;"
			+ "DELETE FROM Barcode WHERE Code IN ('5900000005013', '5900000007642');"
			+ "DELETE FROM Product WHERE Name IN ('Olej 501 napędowy', 'Płyn 764 chłodniczy');";
	private static String url;

	@BeforeAll
	static void data() throws Exception {
		url = PosTestSupport.databaseUrl();
		// the code of a product for the fleet terminal is read from its name (characters 6 to 8)
		PosTestSupport.execute(url, CLEANUP
				+ "INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1, ProductType) VALUES"
				+ " ('Olej 501 napędowy', 1, 1, 1, 6.00, 1), ('Płyn 764 chłodniczy', 1, 1, 1, 12.00, 0);"
				+ "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT '5900000005013', ProductId, 1 FROM Product WHERE Name = 'Olej 501 napędowy';"
				+ "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT '5900000007642', ProductId, 1 FROM Product WHERE Name = 'Płyn 764 chłodniczy';"
				+ "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES ('Kasjer', 1, 50, 'Karta flotowa', 'RcptOperType_Fleet')");
	}

	@AfterAll
	static void cleanup() throws Exception {
		PosTestSupport.execute(url, CLEANUP);
	}

	@Test
	void fuelPaidWithoutTerminalAndAShopLineRefused() throws Exception {
		PosTestSupport.login(PosTestSupport.start("[Modules]Fleet=true"), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
		int receipts = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		// Waits for the new receipt to be empty before any barcode is typed.
		PosTestSupport.waitUntil(() -> rows() == 0);
		type("5900000005013");
		type("5900000007642");
		press("Karta flotowa");
		// by card number (yes), the customer's card
		PosTestSupport.answer(JOptionPane.YES_OPTION);
		answerInput("2000000000015");
		assertEquals("Produkt \"Płyn 764 chłodniczy", PosTestSupport.answerMessage("Płyn 764"));
		// After the refusal both lines stay on the receipt and no receipt is written.
		assertEquals(2, rows());
		assertEquals(receipts, PosTestSupport.count(RECEIPTS));

		// Row 1 is the shop line, the second one typed.
		select(1);
		press("Storno");
		press("Karta flotowa");
		PosTestSupport.answer(JOptionPane.YES_OPTION);
		answerInput("2000000000015");
		// The second attempt gets past the card number and asks for two more values.
		answerInput("123456");
		answerInput("WA 12345");
		// Waits for the receipt and for exactly one payment row on it, since the count alone could
		// be met before the payment is stored.
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == receipts + 1
				&& PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment WHERE ReceiptId = (" + NEWEST + ")") == 1);
		// count reads the single id of the newest receipt.
		int id = PosTestSupport.count(NEWEST);
		// the card's customer; the whole total by the fleet form
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt r JOIN CustomerCard c ON c.CustomerId = r.CustomerId"
				+ " WHERE r.ReceiptId = " + id + " AND c.CardCode = '2000000000015'"));
		// The one payment must use the form coded 'FLO' and cover the receipt's full TotalBrutto.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment p JOIN PaymentForm f ON f.PaymentFormId = p.PaymentFormId"
				+ " JOIN Receipt r ON r.ReceiptId = p.ReceiptId WHERE p.ReceiptId = " + id + " AND f.Code = 'FLO' AND p.Value = r.TotalBrutto"));
	}
}
