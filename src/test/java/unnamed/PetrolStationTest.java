/*
 * Drives the forecourt through the running program with ordered tests that share one logged-in
 * session and one ForecourtController. Setup runs the same cleanup used at the end, then adds two
 * cashier buttons, two fuel products with the barcodes PB95 and ON, and the price-programming
 * right for the Kasjer operator. The first test starts the program as a petrol station and must
 * run first, since the later tests reuse its forecourt field and the receipt it pays. Fuellings
 * are simulated by lifting a nozzle, fuelling and hanging it up, and the tests read the outcome
 * from the dispenser buttons on the main window.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static unnamed.SaleWindow.*;


import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The forecourt at the till ([Pos] PosType=PcPos7Petrol, [PetrolService]): the prices of the
 * cashier's "Ceny paliw" (RcptOperType_PetrolPrices) programmed into the dispensers, a fuelling on
 * dispenser 1 shown on the petrol panel, taken onto a receipt and paid; a dispenser freed only
 * with the operator's right; the day's fuel lines in the dispensers' transactions
 * (RcptOperType_DispenserTransactions).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PetrolStationTest {

	/**
	 * Receipts are ordered newest first by Creation, and ReceiptId breaks the tie between receipts
	 * with the same timestamp.
	 */
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	/**
	 * Several statements in one string, separated by semicolons, run both before setup to clear
	 * the leftovers of a failed run and after all tests. Barcodes are deleted before the products
	 * they refer to.
	 */
	private static final String CLEANUP = "DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Position IN (51, 52);"
			+ "DELETE FROM OperatorPermission WHERE Operation = 'PROGRAM_DISPENSER_PRICES';"
			+ "DELETE FROM Barcode WHERE Code IN ('PB95', 'ON');"
			+ "DELETE FROM Product WHERE Name IN ('Benzyna 95', 'Olej napędowy');";
	private static String url;
	private static ForecourtController forecourt;

	@BeforeAll
	static void data() throws Exception {
		url = PosTestSupport.databaseUrl();
		// The Price1 values 6.49 and 6.59 are the prices the Ceny paliw button is expected to
		// program into the dispensers.
		PosTestSupport.execute(url, CLEANUP
				+ "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES ('Kasjer', 1, 51, 'Ceny paliw', 'RcptOperType_PetrolPrices'),"
				+ " ('Kasjer', 1, 52, 'Transakcje', 'RcptOperType_DispenserTransactions');"
				+ "INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1, ProductType) VALUES"
				+ " ('Benzyna 95', 1, 1, 1, 6.49, 1), ('Olej napędowy', 1, 1, 1, 6.59, 1);"
				+ "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT 'PB95', ProductId, 1 FROM Product WHERE Name = 'Benzyna 95';"
				+ "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT 'ON', ProductId, 1 FROM Product WHERE Name = 'Olej napędowy';"
				+ "INSERT INTO OperatorPermission (OperatorId, Operation) SELECT OperatorId, 'PROGRAM_DISPENSER_PRICES' FROM Operator WHERE Name = 'Kasjer'");
	}

	@AfterAll
	static void cleanup() throws Exception {
		PosTestSupport.execute(url, CLEANUP);
	}

	@Test
	@Order(1)
	void fuellingTakenOntoAReceiptAndPaid() throws Exception {
		// The program starts inside the first ordered test rather than in setup, and every later
		// test relies on the session opened here.
		PosTestSupport.login(PosTestSupport.start("[Pos]PosType=PcPos7Petrol"), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
		// The cast exposes lift, fuel, hangUp and getPrices, which the tests use to simulate
		// fuellings and read programmed prices.
		forecourt = (ForecourtController) AppFlags.getFuelService();
		// no price programmed yet: the dispenser doesn't fuel
		assertThrows(FuelServiceException.class, () -> forecourt.lift(1, "PB95"));

		press("Ceny paliw");
		// Confirms the question the Ceny paliw button asks before it programs the prices.
		PosTestSupport.answer(JOptionPane.YES_OPTION);
		// The prices reach the controller after the click, so the test polls until the stored PB95
		// price equals 6.49.
		PosTestSupport.waitUntil(() -> Amounts.of("6.49").equals(forecourt.getPrices().get("PB95")));
		assertEquals(Amounts.of("6.59"), forecourt.getPrices().get("ON"));

		fuel(1, "PB95", "20");
		// Twenty litres at 6.49 give the 129.80 shown on the panel.
		PosTestSupport.waitUntil(() -> dispenser(1).getText().equals("Dystrybutor 1: Benzyna 95 20.00 l 129.80 zł"));
		int receipts = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1");
		press("Nowy paragon");
		// Waiting for an empty receipt means the one line checked below can only have come from
		// the dispenser.
		PosTestSupport.waitUntil(() -> rows() == 0);
		// Clicking the dispenser button takes its fuelling onto the receipt, after which the
		// dispenser reads as free.
		SwingUtilities.invokeAndWait(() -> dispenser(1).doClick());
		PosTestSupport.waitUntil(() -> rows() == 1 && dispenser(1).getText().equals("Dystrybutor 1: wolny"));

		press("Płatność");
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		// The cash field is found by its component name rather than by a label, and it is filled
		// with the exact total.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && "Gotówka".equals(c.getName()))
				.forEach(c -> ((JTextField) c).setText("129.80")));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1") == receipts + 1);
		// NEWEST selects a single id, read here through count as an integer.
		int id = PosTestSupport.count(NEWEST);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptItem WHERE ReceiptId = " + id
				+ " AND Name = 'Benzyna 95' AND Quantity = 20 AND Price = 6.49 AND TotalBrutto = 129.80"));
	}

	@Test
	@Order(2)
	void freeingADispenserNeedsTheOperatorsRight() throws Exception {
		// Ten litres at 6.59 give 65.90.
		fuel(2, "ON", "10");
		PosTestSupport.waitUntil(() -> dispenser(2).getText().equals("Dystrybutor 2: Olej napędowy 10.00 l 65.90 zł"));
		// The popup's first item frees the dispenser; the logged-in cashier lacks FREE_DISPENSER,
		// so a refusal message is expected.
		SwingUtilities.invokeLater(() -> ((AbstractButton) dispenser(2).getComponentPopupMenu().getComponent(0)).doClick());
		assertEquals("Brak uprawnień do operacji FREE_DISPENSER", PosTestSupport.answerMessage("FREE_DISPENSER"));
		// Flushes pending events so the label is read only after any change that the refusal could
		// have made.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("Dystrybutor 2: Olej napędowy 10.00 l 65.90 zł", dispenser(2).getText());
	}

	@Test
	@Order(3)
	void dispenserTransactionsListTheDaysFuelLines() throws Exception {
		press("Transakcje");
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, w -> true);
		PosTestSupport.waitForRow(list, "Name", "Benzyna 95", true);
		// the last line: the day's fuel lines paid at the pump (SparkStationTest) are listed too
		int row = PosTestSupport.rowCount(list) - 1;
		assertEquals("PB95", PosTestSupport.cell(list, row, "FuelCode"));
		// Both sides are BigDecimal values, and BigDecimal equals also compares scale, so the cell
		// must show exactly two decimals.
		assertEquals(new java.math.BigDecimal("129.80"), new java.math.BigDecimal(PosTestSupport.cell(list, row, "TotalBrutto")));
		PosTestSupport.closeList(list);
	}

	@Test
	@Order(4)
	void fuellingClickedTwiceIsTakenOnce() throws Exception {
		fuel(1, "PB95", "10");
		// Ten litres at 6.49 give 64.90.
		PosTestSupport.waitUntil(() -> dispenser(1).getText().equals("Dystrybutor 1: Benzyna 95 10.00 l 64.90 zł"));
		press("Nowy paragon");
		PosTestSupport.waitUntil(() -> rows() == 0);
		// a double click: the second comes before the dispenser's new state reaches the panel
		SwingUtilities.invokeAndWait(() -> {
			dispenser(1).doClick();
			dispenser(1).doClick();
		});
		PosTestSupport.waitUntil(() -> dispenser(1).getText().equals("Dystrybutor 1: wolny"));
		// Exactly one receipt line after two clicks shows that the second click took nothing.
		assertEquals(1, rows());
		// Paying the receipt leaves no open receipt behind once the class ends.
		pay(Map.of("Gotówka", "64.90"));
	}

	/** A fuelling of the quantity on the dispenser, its nozzle hung up. */
	private static void fuel(int number, String fuel, String quantity) throws Exception {
		// Lifting fails with FuelServiceException while no price is programmed, as the first test
		// checks before pressing Ceny paliw.
		forecourt.lift(number, fuel);
		forecourt.fuel(number, Amounts.of(quantity));
		forecourt.hangUp(number);
	}

	private static AbstractButton dispenser(int number) {
		// The colon in the prefix keeps Dystrybutor 1 from matching Dystrybutor 10 and higher.
		return (AbstractButton) PosTestSupport.all(AppSettings.getMainFrame().getContentPane()).stream()
				.filter(c -> c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith("Dystrybutor " + number + ":"))
				.findFirst().get();
	}

}
