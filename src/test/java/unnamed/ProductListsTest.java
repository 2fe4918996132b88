package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Wykazy › Wykaz towarów and Wykaz asortymentów, with the manager logged in: a product added with
 * a barcode through the list window is in the database with its barcode, its price changed
 * through the window is stored, and it is removed again; an assortment is added and renamed
 * through its list.
 */
class ProductListsTest {

	static String url;
	static MainAppFrame frame;
	RecordListWindow list;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Leftovers of an earlier run are deleted so the lookups by name find only this run's
		// rows. The LIKE pattern also covers the renamed 'Asortyment testowy 2'.
		PosTestSupport.execute(url, "DELETE FROM Product WHERE Name = 'Sok testowy';"
				+ "DELETE FROM Assortment WHERE Name LIKE 'Asortyment testowy%'");
		frame = PosTestSupport.startAsManager("DataFormat=Pcm72");
	}

	@AfterEach
	void close() throws Exception {
		// The list is null when openList did not get as far as the window.
		if (list != null) {
			SwingUtilities.invokeAndWait(list::dispose);
		}
	}

	@Test
	void aProductWithABarcodeIsAddedRepricedAndRemovedThroughTheList() throws Exception {
		// The lowest existing ids are used so the new product refers to a VAT rate and a unit that
		// are in the database.
		String vatRate = String.valueOf(value("SELECT MIN(VatRateId) FROM VatRate"));
		String unit = String.valueOf(value("SELECT MIN(UnitNameId) FROM UnitName"));
		list = PosTestSupport.openList(frame, "Wykazy", "Wykaz towarów");
		PosTestSupport.addRow(list, Map.of("Name", "Sok testowy", "Barcode", "5900000009991", "Price1", "4.99",
				"VatRateId", vatRate, "UnitNameId", unit));

		Object id = value("SELECT ProductId FROM Product WHERE Name = 'Sok testowy'");
		// The barcode row must point at the same product id as the product row.
		assertEquals(id, value("SELECT ProductId FROM Barcode WHERE Code = '5900000009991'"));
		int row = row(list, "Name", "Sok testowy");
		assertEquals("5900000009991", PosTestSupport.cell(list, row, "Barcode"));

		PosTestSupport.changeRow(list, row, Map.of("Price1", "5.49"));
		// compareTo, not equals: BigDecimal.equals also compares scale, so 5.49 and 5.4900 would
		// differ.
		assertEquals(0, new BigDecimal("5.49").compareTo((BigDecimal) value("SELECT Price1 FROM Product WHERE ProductId = " + id)));
		// The row is looked up again rather than reused, so a refreshed list in a new order still
		// finds the product.
		assertEquals(0, new BigDecimal("5.49").compareTo(new BigDecimal(PosTestSupport.cell(list, row(list, "Name", "Sok testowy"), "Price1"))));

		// The count is taken before the delete so the list can be checked to shrink by exactly
		// one.
		int rows = PosTestSupport.rowCount(list);
		PosTestSupport.deleteRow(list, row(list, "Name", "Sok testowy"));
		// This is 0L, not 0: an Integer would never equal the Long that the count comes back as.
		assertEquals(0L, value("SELECT COUNT(*) FROM Product WHERE ProductId = " + id));
		assertEquals(rows - 1, PosTestSupport.rowCount(list));
	}

	@Test
	void anAssortmentIsAddedAndRenamedThroughTheList() throws Exception {
		list = PosTestSupport.openList(frame, "Wykazy", "Wykaz asortymentów");
		PosTestSupport.addRow(list, Map.of("Name", "Asortyment testowy"));

		// The id is read before the rename because the name changes under it.
		Object id = value("SELECT AssortmentId FROM Assortment WHERE Name = 'Asortyment testowy'");
		PosTestSupport.changeRow(list, row(list, "Name", "Asortyment testowy"), Map.of("Name", "Asortyment testowy 2"));
		assertEquals("Asortyment testowy 2", value("SELECT Name FROM Assortment WHERE AssortmentId = " + id));
		assertTrue(row(list, "Name", "Asortyment testowy 2") >= 0);
	}

	/**
	 * The index of the list window's row whose column shows the text.
	 */
	private static int row(RecordListWindow list, String column, String text) throws Exception {
		for (int i = 0; i < PosTestSupport.rowCount(list); i++) {
			if (text.equals(PosTestSupport.cell(list, i, column))) {
				return i;
			}
		}
		// A missing row fails the test here instead of returning -1.
		throw new AssertionError("Brak wiersza " + column + " = " + text);
	}

	/**
	 * The first column of the query's first row on the test database.
	 */
	private static Object value(String sql) throws Exception {
		// A fresh connection per query sees whatever the program has committed by then.
		try (Connection c = DriverManager.getConnection(url); ResultSet result = c.createStatement().executeQuery(sql)) {
			// An empty result fails with the query itself as the message.
			assertTrue(result.next(), sql);
			return result.getObject(1);
		}
	}
}
