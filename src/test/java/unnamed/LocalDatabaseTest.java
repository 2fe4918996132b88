/*
 * Runs against the database registered at start, with the manager logged in, and calls it directly
 * for lookups and writes. The about dialog is found by its message and disposed; the other tests
 * read or write through the database object and compare against SQL counts. Several tests insert
 * fixed rows (a card, a stock document with id 900) after first deleting any earlier copy, so
 * reruns start from the same state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;
import pl.com.galnolix.pos72db.BarcodeFormatMatch;

/**
 * The station's database as the start registers it (ThreadedMiniMarketDatabase over PostgreSQL),
 * with the manager logged in: the server version in the about window, products and customers
 * looked up, a customer saved with a card, catalogue writes reaching the cached catalogues, stock
 * repair.
 */
class LocalDatabaseTest {

	static String url;
	static MainAppFrame frame;
	static ThreadedMiniMarketDatabase db;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		frame = PosTestSupport.startAsManager();
		// The cast fails with a ClassCastException if the registered database is of another type.
		db = (ThreadedMiniMarketDatabase) AppFlags.getDatabase();
	}

	@Test
	void aboutWindowShowsTheServerVersion() throws Exception {
		PosTestSupport.clickMenu(frame, "Kontrola", "Informacja o programie");
		JDialog about = PosTestSupport.waitForWindow(JDialog.class,
				d -> PosTestSupport.all(d.getContentPane()).stream().anyMatch(
						c -> c instanceof JOptionPane && ((JOptionPane) c).getMessage().toString().contains("PostgreSQL 1")));
		SwingUtilities.invokeAndWait(about::dispose);
	}

	@Test
	void productIsFoundByItsBarcode() throws Exception {
		ConfigScope[] ids = db.findProductIds("5900000000024");
		assertEquals(1, ids.length);
		assertEquals("Baton czekoladowy", db.getProduct(ids[0]).getString("Name"));
	}

	@Test
	void customerIsFoundByCardNipAndPlate() throws Exception {
		assertEquals("Firma Testowa Sp. z o.o.",
				db.findCustomer(new CardSearch("2000000000015"), false).getName());
		assertEquals("Firma Testowa Sp. z o.o.", db.searchCustomers("5260001246")[0].getName());
		assertEquals("Firma Testowa Sp. z o.o.", db.searchCustomers("WA 12345")[0].getName());
		// A search that matches nothing gives an empty array rather than an exception.
		assertEquals(0, db.searchCustomers("1111111111").length);
	}

	@Test
	void cardOutOfItsDatesIsRefused() throws Exception {
		// The new card copies the customer and account of the existing card but carries validity
		// dates already past.
		PosTestSupport.execute(url, "DELETE FROM CustomerCard WHERE CardCode = '2000000000022';"
				+ "INSERT INTO CustomerCard (CardCode, CardType, ValidFrom, ValidUntil, CustomerId, AccountId)"
				+ " SELECT '2000000000022', 0, '2020-01-01', '2021-01-01', CustomerId, AccountId FROM CustomerCard"
				+ " WHERE CardCode = '2000000000015'");
		assertThrows(BusinessException.class, () -> db.findCustomer(new CardSearch("2000000000022"), false));
	}

	@Test
	void customerIsSavedWithACardInOneGo() throws Exception {
		// Customer 1's record is cloned and its ids cleared with empty ConfigScope values so the
		// save inserts a new customer, card and account rather than updating the originals.
		Customer stored = db.getCustomer(new ConfigScope("1"));
		DataStruct record = (DataStruct) stored.toRecord();
		record.put("CustomerId", new ConfigScope(""));
		record.put("Name", "Sklep Nowy");
		record.put("Nip", "7740001454");
		DataStruct card = (DataStruct) record.getList("Cards").get(0);
		// Cleared so the card is stored as a new row.
		card.put("CustomerCardId", null);
		card.put("AccountId", new ConfigScope(""));
		card.put("AccountType", 0);
		card.put("AccountName", "Konto główne");
		card.put("CardCode", "2000000000039");
		Customer customer = new StoredCustomer(record);

		db.saveCustomer(customer);

		assertEquals("Sklep Nowy", db.findCustomer(new CardSearch("2000000000039"), false).getName());
		// The join finds exactly one card and account tied to the new tax number, so all three
		// were written together.
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Customer c JOIN CustomerCard k ON k.CustomerId = c.CustomerId"
				+ " JOIN CustomerAccount a ON a.AccountId = k.AccountId WHERE c.Nip = '7740001454'"));
	}

	@Test
	void catalogueWritesReachTheCachedCatalogues() throws Exception {
		BarcodeFormatMatch weight = db.matchBarcodeFormat("2712345012348");
		assertEquals("12345", weight.getProductCode());
		// The value field's five digits 01234 read with three decimals give 1.234.
		assertEquals(0, new BigDecimal("1.234").compareTo(weight.getValue().toBigDecimal()));
		// Before the format with prefix 29 is saved, the code matches no format.
		assertThrows(DatabaseException.class, () -> db.matchBarcodeFormat("2912345012348"));

		DataStruct price = new DataStruct();
		price.put("Prefix", "29");
		price.put("Mask", "XXPPPPPVVVVVC");
		price.put("Precision", 2);
		price.put("Interpretation", "PRICE");
		db.saveBarcodeFormat(new StoredBarcodeFormat(price));
		// The saved mask reads prefix 29, product 12345, value 01234 and a check digit; precision
		// 2 gives 12.34, so the cached formats see the write at once.
		assertEquals(0, new BigDecimal("12.34").compareTo(db.matchBarcodeFormat("2912345012348").getValue().toBigDecimal()));

		DataStruct category = new DataStruct();
		category.put("Name", "Napoje");
		StoredCategory drinks = new StoredCategory(category);
		db.saveCategory(drinks);
		assertEquals("Napoje", db.getCategory(drinks.getId()).toRecord().getString("Name"));
		db.deleteCategory(drinks.getId());
		// After deletion the category can no longer be read.
		assertThrows(Exception.class, () -> db.getCategory(drinks.getId()));

		assertTrue(db.getCustomerCardFormat("2000000000015") != null);
		assertThrows(NotFoundException.class, () -> db.getCustomerCardFormat("3000000000015"));
	}

	@Test
	void stockRepairRecomputesTheStockFromAcceptedDocuments() throws Exception {
		// Document 900 is accepted with income 7 and outflow 2, while stock is set to 99 so a
		// recomputed value shows.
		PosTestSupport.execute(url, "DELETE FROM StockDocument WHERE DocId = 900;"
				+ "INSERT INTO StockDocument (DocId, DocumentType, IsAccepted) VALUES (900, 2, 1);"
				+ "INSERT INTO StockDocumentItem (DocId, ProductId, Quantity, Income, Outflow) VALUES (900, 2, 7, 7, 0),"
				+ " (900, 2, 2, 0, 2);"
				+ "INSERT INTO Stock (ProductId, Quantity) VALUES (2, 99) ON CONFLICT (ProductId) DO UPDATE SET Quantity = 99");

		db.repairStockLevels(AppContext.createProgressMonitor());

		// 7 in minus 2 out leaves 5, replacing the 99.
		assertEquals(5, PosTestSupport.count("SELECT Quantity FROM Stock WHERE ProductId = 2"));
	}
}
