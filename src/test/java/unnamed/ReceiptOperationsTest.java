package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.SaleWindow.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The cashier's receipt operations on the lines and the total (the seeded cashier with buttons for
 * them): a line's price changed, a line discount in percent, a receipt discount in złoty shared
 * out over the lines, a line voided by its code, a returned package, a customer taken from the list
 * (the level's 5%) and cleared, the total right to the grosz after each, then the receipt paid and
 * saved with its discounts; the rounding of a line's markup and of a receipt's discount in percent;
 * another operator set on the receipt by code (SpecBtn_ExtOperator) with the right to the receipt,
 * and refused without it; the weight on the scale's stand-in as a line's quantity; the product list
 * from the cashier's button.
 */
class ReceiptOperationsTest {

	/**
	 * The newest sale receipt's id, or 0 with none, so pay can tell a new receipt by the change.
	 */
	private static final String NEWEST = "SELECT COALESCE(MAX(ReceiptId), 0) FROM Receipt WHERE Type = 1";
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// stop removes 58 to 69: twelve numbers for these twelve name and operation pairs, so a
		// pair added here needs that range widened.
		SaleWindow.addButtons(url, 58,
				"Lista towarów", "SpecBtn_ShowProductList",
				"Waga", "RcptOperType_ReadWeight",
				"Cena pozycji", "RcptOperType_ItemPrice",
				"Rabat % pozycji", "RcptOperType_ItemDiscountPerc",
				"Narzut % pozycji", "RcptOperType_ItemMarkupPerc",
				"Rabat kwotowy", "RcptOperType_ReceiptDiscountValue",
				"Rabat % paragonu", "RcptOperType_ReceiptDiscountPerc",
				"Usuń po kodzie", "RcptOperType_ItemDeleteByBarcode",
				"Zwrot opakowania", "RcptOperType_PackageReturn",
				"Klient z listy", "RcptOperType_AddCustomerFromList",
				"Usuń klienta", "RcptOperType_ClearCustomer",
				"Operator paragonu", "SpecBtn_ExtOperator");
		// two cashiers with codes: the first with the right to the receipt, the second without
		PosTestSupport.execute(url, "INSERT INTO Operator (Number, Name, Password, Code, ProfileId)"
				+ " SELECT 701, 'Kasjer A', 'a', '7001', ProfileId FROM OperatorProfile WHERE Type = 0 ORDER BY ProfileId LIMIT 1");
		// INSERT … SELECT inserts nothing when no profile of type 0 exists, and the operator tests
		// would then find no cashier.
		PosTestSupport.execute(url, "INSERT INTO Operator (Number, Name, Password, Code, ProfileId)"
				+ " SELECT 702, 'Kasjer B', 'b', '7002', ProfileId FROM OperatorProfile WHERE Type = 0 ORDER BY ProfileId LIMIT 1");
		// Only 7001 gets ACCESS_RECEIPT, which is the difference the operator test relies on.
		PosTestSupport.execute(url, "INSERT INTO OperatorPermission (OperatorId, Operation) SELECT OperatorId, 'ACCESS_RECEIPT'"
				+ " FROM Operator WHERE Code = '7001'");
		// a customer of a 5% discount level of its own
		PosTestSupport.execute(url, "INSERT INTO DiscountLevel (LevelNumber, DiscountRate) VALUES (77, 5)");
		PosTestSupport.execute(url, "INSERT INTO Customer (Name, AbbrevName, LevelNumber, IsRetailCustomer, IsCustomer, IsManufacturer,"
				+ " IsSupplier, IsShop, IsPerson) VALUES ('Klient Rabatowy', 'Rabatowy', 77, 1, 1, 0, 0, 0, 0)");
		SaleWindow.loginAsCashier();
	}

	@AfterAll
	static void stop() throws Exception {
		SaleWindow.removeButtons(url, 58, 69);
		PosTestSupport.execute(url, "DELETE FROM Operator WHERE Code IN ('7001', '7002')");
		PosTestSupport.execute(url, "DELETE FROM Customer WHERE Name = 'Klient Rabatowy'");
		PosTestSupport.execute(url, "DELETE FROM DiscountLevel WHERE LevelNumber = 77");
	}

	@Test
	void discountsReturnAndCustomerToTheGroszPaidAndSaved() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		type("5900000000024");
		type("5900000000024");
		type("5900000000017");
		select(0);
		operate("Cena pozycji", "3.25");
		assertEquals("Razem: 12.15", total());
		select(0);
		// 10% of 3.25 is 0.325: 0.33 off
		operate("Rabat % pozycji", "10");
		assertEquals("Razem: 11.82", total());
		operate("Rabat kwotowy", "5");
		assertEquals("Razem: 6.82", total());
		// the last line of the code goes
		operate("Usuń po kodzie", "5900000000024");
		assertEquals(3, rows());
		assertEquals("Razem: 3.62", total());
		operate("Zwrot opakowania", "5900000000017");
		assertEquals("-1", cell(3, 1));
		assertEquals("Razem: 1.12", total());
		operate("Klient z listy", "Klient Rabatowy");
		// 5% of each line's value: 0.16, 0.16, 0.13 and -0.13
		assertEquals("Razem: 0.80", total());
		press("Usuń klienta");
		assertEquals("Razem: 1.12", total());

		// 2.00 in cash for a 1.12 total; the receipt has 4 lines, counting the returned package.
		int id = pay("2", 4);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE ReceiptId = " + id + " AND TotalBrutto = 1.12 AND CustomerId IS NULL"));
		// Amounts are multiplied by 100 so count's integer compares whole grosze: 1.12 becomes
		// 112.
		assertEquals(112, PosTestSupport.count("SELECT SUM(TotalBrutto) * 100 FROM ReceiptItem WHERE ReceiptId = " + id));
		// 6.45 at the lines' prices
		assertEquals(533, PosTestSupport.count("SELECT SUM(TotalDiscount) * 100 FROM ReceiptItem WHERE ReceiptId = " + id));
		// the first line: 0.33 of its own and 2.39 of the 5.00 (its 2.92 of the 6.12)
		assertEquals(272, PosTestSupport.count("SELECT TotalDiscount * 100 FROM ReceiptItem WHERE ReceiptId = " + id + " AND BasePrice = 3.25"));
		// The payment rows sum to the 1.12 total, not to the 2.00 handed in.
		assertEquals(112, PosTestSupport.count("SELECT SUM(Value) * 100 FROM ReceiptPayment WHERE ReceiptId = " + id));
	}

	@Test
	void markupAndPercentDiscountRounding() throws Exception {
		press("Nowy paragon");
		type("5900000000024");
		type("5900000000017");
		select(0);
		// 15% of 3.20 is 0.48 on; 7.5% of 3.00 is 0.225: 0.23 on
		operate("Narzut % pozycji", "15");
		assertEquals("3.68", cell(0, 4));
		select(1);
		operate("Cena pozycji", "3");
		select(1);
		// A decimal comma, as the operator types it.
		operate("Narzut % pozycji", "7,5");
		assertEquals("3.23", cell(1, 4));
		// 3% of 6.91 is 0.2073: 0.21 off, 0.11 (3.68 of 6.91) on the first line, the rest on the last
		operate("Rabat % paragonu", "3");
		assertEquals("Razem: 6.70", total());
		assertEquals("3.57", cell(0, 4));
		assertEquals("3.13", cell(1, 4));
		// Cancelled so no open receipt is left for the next test, whose order JUnit does not fix.
		press("Anuluj paragon");
	}

	@Test
	void operatorSetByCodeWithTheRightAndRefusedWithout() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		operate("Operator paragonu", "7002");
		assertEquals("Operator nie ma uprawnienia do paragonu", PosTestSupport.answerMessage("uprawnienia"));
		operate("Operator paragonu", "7001");
		int id = pay("2.50", 1);
		assertEquals(PosTestSupport.count("SELECT OperatorId FROM Operator WHERE Code = '7001'"),
				PosTestSupport.count("SELECT OperatorId FROM Receipt WHERE ReceiptId = " + id));
	}

	@Test
	void weightFromTheScaleOntoTheLine() throws Exception {
		Path scale = Path.of(AppPaths.getDataDir(), "scale.txt");
		// Removed first so the first press finds no weight.
		Files.deleteIfExists(scale);
		press("Nowy paragon");
		type("5900000000017");
		press("Waga");
		assertEquals("Brak towaru na wadze", PosTestSupport.answerMessage("wadze"));
		// A comma in the file, shown on the line as 1.234.
		Files.writeString(scale, "1,234");
		press("Waga");
		assertEquals("1.234", cell(0, 1));
		// 1.234 kg at 2.50 is 3.085: 3.09
		assertEquals("Razem: 3.09", total());
		// Deleted so a later run again starts without a weight.
		Files.delete(scale);
		press("Anuluj paragon");
	}

	@Test
	void productListFromTheCashiersButton() throws Exception {
		press("Lista towarów");
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, w -> true);
		// The rows may arrive after the window shows, so the wait is for a non-empty table.
		PosTestSupport.waitUntil(() -> PosTestSupport.all(list.getContentPane()).stream().anyMatch(c -> c instanceof javax.swing.JTable
				&& ((javax.swing.JTable) c).getRowCount() > 0));
		PosTestSupport.closeList(list);
	}

	/** Pays the receipt in cash and waits for it and its lines to be saved; gives its id. */
	private static int pay(String cash, int lines) throws Exception {
		// Read before paying, so a receipt saved by an earlier test is not taken for this one.
		int before = PosTestSupport.count(NEWEST);
		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && "Gotówka".equals(c.getName())).forEach(c -> ((JTextField) c).setText(cash)));
		// invokeLater so the test thread is not held if the click opens a modal window.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		// The receipt row alone is not enough: its lines must all be saved before the sums are
		// read.
		PosTestSupport.waitUntil(() -> PosTestSupport.count(NEWEST) != before
				&& PosTestSupport.count("SELECT COUNT(*) FROM ReceiptItem WHERE ReceiptId = (" + NEWEST + ")") == lines);
		return PosTestSupport.count(NEWEST);
	}

	private static void operate(String button, String answer) throws Exception {
		press(button);
		answerInput(answer);
		// An empty invokeAndWait returns only after the events queued before it, so the
		// operation's effects on the window are done before the next read.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
