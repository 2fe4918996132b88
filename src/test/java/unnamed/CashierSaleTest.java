/*
 * Runs a cashier's sales in the main window against a seeded database, with stock checking on and
 * the event feed pointed at a local receiver. Setup seeds a product with a barcode, stock, a 10%
 * discount level for a customer and a suspended card, then logs the cashier in once. The four
 * tests run in @Order sequence on that one session, so whatever one test leaves open is where the
 * next begins. Cleanup runs both before seeding and after the tests, matching rows by the same
 * names and values.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

import static unnamed.SaleWindow.*;

/**
 * The cashier's sale through the window as the start builds it: the seeded cashier logs in,
 * sells on receipt tabs with his buttons, the code field and the product panels (barcodes, a
 * weight barcode, a customer card with a discount level, a promotion rule from the database), and each line and
 * the receipt's close reach the cashier-event receiver stand-in; then the refusals. Stock is
 * checked ([Sale] CheckStock).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CashierSaleTest {

	/**
	 * Shared by every test; stop closes it and cleans up only if it was created.
	 */
	private static CashierEventReceiver receiver;
	private static MainAppFrame frame;
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		PosTestSupport.execute(url, "INSERT INTO Product (Name, UnitNameId, VatRateId, Price1) VALUES ('Ser test', 1, 1, 30.00)");
		PosTestSupport.execute(url, "INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT '12345', ProductId, 1 FROM Product WHERE Name = 'Ser test'");
		// Each product without a stock row gets 100, the amount that the quantity 500 in the third
		// test exceeds and that cleanUp matches on.
		PosTestSupport.execute(url, "INSERT INTO Stock (ProductId, Quantity) SELECT ProductId, 100 FROM Product"
				+ " WHERE ProductId NOT IN (SELECT ProductId FROM Stock)");
		PosTestSupport.execute(url, "INSERT INTO DiscountLevel (DiscountRate) VALUES (10)");
		// The customer with that NIP gets the highest level number, read after the 10% level is
		// inserted; cleanUp sets it back to 1.
		PosTestSupport.execute(url, "UPDATE Customer SET LevelNumber = (SELECT MAX(LevelNumber) FROM DiscountLevel) WHERE Nip = '5260001246'");
		// A second card for the same customer and account as 2000000000015, inserted suspended,
		// for the third test's refusal.
		PosTestSupport.execute(url, "INSERT INTO CustomerCard (CardCode, CustomerId, IsSuspended, AccountId) SELECT '2000000000091',"
				+ " CustomerId, 1, AccountId FROM CustomerCard WHERE CardCode = '2000000000015'");
		receiver = new CashierEventReceiver(0);
		// Settings are passed as [Section]Key=value, and the receiver's port is read back after it
		// opened on port 0.
		PosTestSupport.login(PosTestSupport.start("[Sale]CheckStock=true", "[CashierEvents]Enabled=true",
				"[CashierEvents]TCPIPHost=127.0.0.1", "[CashierEvents]TCPIPPort=" + receiver.getPort()), "Kasjer", "2");
		frame = AppSettings.getMainFrame();
		PosTestSupport.waitUntil(frame::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		if (receiver != null) {
			receiver.close();
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM CustomerCard WHERE CardCode = '2000000000091'");
		PosTestSupport.execute(url, "UPDATE Customer SET LevelNumber = 1 WHERE Nip = '5260001246'");
		PosTestSupport.execute(url, "DELETE FROM DiscountLevel WHERE DiscountRate = 10");
		PosTestSupport.execute(url, "DELETE FROM Stock WHERE Quantity = 100");
		PosTestSupport.execute(url, "DELETE FROM Product WHERE Name = 'Ser test'");
		// Rule products go first because their subquery finds rule ids through the rule's name,
		// which must still exist.
		PosTestSupport.execute(url, "DELETE FROM DiscountRuleProduct WHERE RuleId IN (SELECT DiscountRuleId FROM DiscountRule WHERE Name = 'woda 3+')");
		PosTestSupport.execute(url, "DELETE FROM DiscountRule WHERE Name = 'woda 3+'");
	}

	@Test
	@Order(1)
	void cashierBuildsAReceipt() throws Exception {
		press("Woda mineralna");
		PosTestSupport.waitUntil(() -> rows() == 1);
		type("5900000000024");
		type("2712345012348");
		assertEquals(3, rows());
		// The weight barcode gives 1.234 of the 30.00 cheese, so 1.234 × 30.00 = 37.02. Adding the
		// 2.50 water and the 3.20 item makes 42.72.
		assertEquals("1.234", cell(2, 1));
		assertEquals("37.02", cell(2, 4));
		assertEquals("Razem: 42.72", total());

		select(0);
		press("Ilość");
		answerInput("3");
		// Three waters at 2.50 make 7.50, and cancelling the 3.20 line then leaves 7.50 + 37.02 =
		// 44.52.
		PosTestSupport.waitUntil(() -> "7.50".equals(cell(0, 4)));
		select(1);
		press("Storno");
		PosTestSupport.waitUntil(() -> rows() == 2);
		assertEquals("Razem: 44.52", total());

		type("2000000000015");
		// 10% of the level: 0.75 and 3.70 off
		assertEquals("Razem: 40.07", total());
		press("Anuluj paragon");
		PosTestSupport.waitUntil(() -> ReceiptPanel.selected(frame) == null);

		// Eight events, one for each step above, in the same order.
		List<String> events = receiver.waitForLines(8, 10000);
		assertEquals(List.of("inicjacja", "nowytowar", "nowytowar", "nowytowar", "zmiana", "stornopozycji", "kartaklienta",
				"anulowanie"), events.stream().map(line -> new JSONObject(line).getString("status")).toList());
		JSONObject card = new JSONObject(events.get(6));
		assertEquals("2000000000015", card.getJSONObject("klient").getString("karta"));
		// The card event carries the discounted total and the water's quantity as changed to 3.
		assertEquals("40.07", card.getString("wartoscporabacie"));
		assertEquals("Podstawowy", card.getJSONArray("linie").getJSONObject(0).getString("asnazwa"));
		assertEquals("3.000", card.getJSONArray("linie").getJSONObject(0).getString("ilosc"));
	}

	@Test
	@Order(2)
	void promotionRuleAndTwoReceipts() throws Exception {
		PosTestSupport.execute(url, "INSERT INTO DiscountRule (Name, Type, IsActive, Priority, Int1, Number1) VALUES ('woda 3+', 1, 1, 0, 3, 10)");
		PosTestSupport.execute(url, "INSERT INTO DiscountRuleProduct (RuleId, ProductId, productcode, Type)"
				+ " SELECT DiscountRuleId, 1, '5900000000017', 0 FROM DiscountRule WHERE Name = 'woda 3+'");
		press("Nowy paragon");
		touch("Woda mineralna");
		type("5900000000017");
		// Two waters at 2.50 make 5.00, still short of the rule's threshold.
		assertEquals("Razem: 5.00", total());
		type("5900000000017");
		// three waters reach the rule's threshold: 10% of 7.50 off
		assertEquals("Razem: 6.75", total());

		int first = frame.getCurrentPage();
		press("Nowy paragon");
		// A new receipt opens on another tab. The first tab's index is kept so the first receipt
		// can be shown again, unchanged.
		PosTestSupport.waitUntil(() -> frame.getCurrentPage() != first);
		type("5900000000024");
		assertEquals("Razem: 3.20", total());
		SwingUtilities.invokeAndWait(() -> frame.selectTab(first));
		assertEquals(3, rows());
		assertEquals("Razem: 6.75", total());
	}

	@Test
	@Order(3)
	void refusedCodesLeaveTheReceipt() throws Exception {
		press("Nowy paragon");
		type("5900000000024");

		// invokeLater lets the entry run on the event thread while this thread waits to answer the
		// message it raises.
		SwingUtilities.invokeLater(() -> enter("5909999999999"));
		assertTrue(PosTestSupport.answerMessage("Nie ma towaru o kodzie").contains("5909999999999"));
		SwingUtilities.invokeLater(() -> enter("2000000000091"));
		PosTestSupport.answerMessage("zawieszona");
		select(0);
		press("Ilość");
		answerInput("500");
		// Quantity 500 exceeds the 100 in stock, which CheckStock refuses.
		PosTestSupport.answerMessage("Brak wystarczaj");

		// After all three refusals the receipt still holds its single 3.20 line at quantity 1.
		assertEquals(1, rows());
		assertEquals("1", cell(0, 1));
		assertEquals("Razem: 3.20", total());
	}

	@Test
	@Order(4)
	void presetHandlersFixTheLine() throws Exception {
		// Built directly from the factory's instance rather than through the window, so each
		// handler's line can be read with getValueAt.
		SaleReceipt receipt = new SaleReceipt((SaleReceipts) ReceiptFactory.getInstance(), SplitStrategy.VDPR_STANDARD);
		receipt.addProduct("5900000000017", new PriceOnlyItem(3));
		receipt.addProduct("5900000000017", new FoodSetHandler(Amounts.of(2), Amounts.of("4.10")));
		receipt.addProduct("5900000000024", new SetItemLine("Zestaw", Amounts.ONE, Amounts.of("9.99")));
		// the quantity only, at the product's price; a quantity and a price; the line's own
		assertEquals(List.of("3", "2.50", "2", "4.10", "1", "9.99"), List.of(receipt.getValueAt(0, 1), receipt.getValueAt(0, 2),
				receipt.getValueAt(1, 1), receipt.getValueAt(1, 2), receipt.getValueAt(2, 1), receipt.getValueAt(2, 2)));
		// A price-only item rejects a food set, and a set line rejects a quantity prompt, each
		// with its own SaleError.
		assertEquals(SaleError.ERROR_WHILE_ADDING_FOODSET,
				assertThrows(SaleException.class, () -> new PriceOnlyItem(1).addSet(null)).getError());
		assertEquals(SaleError.ITEM_SET_QUANTITY_ERROR,
				assertThrows(SaleException.class, () -> new SetItemLine("", Amounts.ONE, Amounts.ONE).askQuantity(true, null, "")).getError());
	}
}
