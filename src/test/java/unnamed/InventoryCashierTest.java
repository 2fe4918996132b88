/*
 * Adds two cashier buttons, starting at position 44, and three test lots, two of product 1 and one
 * of product 2, then logs in as the seeded cashier. One test presses the stocktaking button and
 * expects a message naming the INVENTORY permission. The other rings the barcode that other tests
 * use for product 1 and opens its lots list. It then looks for the three lots there. cleanUp runs
 * both before seeding and after all tests, removing buttons 44 and 45 and every TEST-L lot.
 */
package unnamed;

import static unnamed.SaleWindow.press;
import static unnamed.SaleWindow.type;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The cashier's stocktaking buttons: the stocktaking (RcptOperType_Inventory, as Kontrola ›
 * Inwentaryzacja) is refused to an operator without the INVENTORY permission, the seeded cashier;
 * the lots of a receipt line's product (RcptOperType_ShowLots) are listed.
 */
class InventoryCashierTest {

	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		SaleWindow.addButtons(url, 44, "Remanent", "RcptOperType_Inventory", "Partie", "RcptOperType_ShowLots");
		// TEST-L1 has 4 of its 10 units available and an expiry date, which the lots test reads
		// back; TEST-L3 belongs to product 2.
		PosTestSupport.execute(url, "INSERT INTO ProductLot (ProductId, LotNr, DocNr, LotDate, ExpireDate, Quantity,"
				+ " AvailableQuantity, SellPrice1) VALUES (1, 'TEST-L1', 'PZ/1/2026', '2026-01-05', '2026-06-30', 10, 4, 2.50),"
				+ " (1, 'TEST-L2', 'PZ/2/2026', '2026-02-05', NULL, 6, 6, 2.70), (2, 'TEST-L3', 'PZ/2/2026', '2026-02-05', NULL, 1, 1, 3.20)");
		SaleWindow.loginAsCashier();
	}

	@AfterAll
	static void stop() throws Exception {
		// When start failed before reading the URL, there is nothing to clean up.
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 44, 45);
		PosTestSupport.execute(url, "DELETE FROM ProductLot WHERE LotNr LIKE 'TEST-L%'");
	}

	@Test
	void cashierWithoutThePermissionIsRefusedTheStocktaking() throws Exception {
		press("Remanent");
		PosTestSupport.answerMessage("INVENTORY");
	}

	@Test
	void lotsOfTheLinesProductAreListed() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		press("Partie");
		RecordListWindow lots = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		int first = PosTestSupport.waitForRow(lots, "LotNr", "TEST-L1", true);
		PosTestSupport.waitForRow(lots, "LotNr", "TEST-L2", true);
		PosTestSupport.waitForRow(lots, "LotNr", "TEST-L3", false);
		// The column shows the available 4 rather than the full quantity of 10.
		org.junit.jupiter.api.Assertions.assertEquals("4", PosTestSupport.cell(lots, first, "AvailableQuantity"));
		org.junit.jupiter.api.Assertions.assertEquals("2026-06-30", PosTestSupport.cell(lots, first, "ExpireDate"));
		PosTestSupport.closeList(lots);
		// Cancelling the receipt keeps the lots test from leaving an open receipt behind.
		press("Anuluj paragon");
	}
}
