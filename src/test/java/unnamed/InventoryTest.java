/*
 * Drives a stocktaking through the manager's Kontrola menu against the database, checking the
 * printed variances and the stock left once it is accepted, then exports the terminal file and
 * reads it back. start seeds known stock for products 1 and 2, adds a priced product that is never
 * counted, writes the remnant file and hooks a handler on the form printer's logger before the
 * frame starts. stop removes what the tests made and restores the saved stock rows. Every helper
 * acts on the static editor that openStocktaking sets, so that call comes first in each test, and
 * the ordered second test relies on the stock the first one accepted.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * Kontrola › Inwentaryzacja: a stocktaking with one product typed (twice, the rows merged), one
 * read from the terminal's remnant file (whose unknown code is listed, not imported) and the
 * uncounted product added as zero; the variances are printed, and accepted the stocktaking leaves
 * each product's stock at its count. The products file exported for the terminal and read back as
 * its remnant file gives the products with their stock.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InventoryTest {

	private static final Logger FORM_LOG = Logger.getLogger(LogFormPrinter.class.getName());
	/**
	 * The printed form's log lines, collected by the handler below; a copy-on-write list lets
	 * lines be added from another thread while the test thread iterates the list in waitUntil and
	 * the assertions.
	 */
	private static final List<String> printed = new java.util.concurrent.CopyOnWriteArrayList<>();
	private static final Handler printer = new Handler() {
		@Override
		public void publish(LogRecord record) {
			printed.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private static String url;
	private static MainAppFrame frame;
	/** The last stocktaking before the test's (the test's own are removed after it). */
	private static int lastDocument;
	private static int uncounted;
	private static Path remnants;
	private static Path export;
	/** The stock rows before the test, restored after it: "ProductId:Quantity", or "ProductId:" for none. */
	private static List<String> stocks = new java.util.ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// COALESCE gives 0 when no stocktaking exists yet, so the later filters DocId >
		// lastDocument then cover every document.
		lastDocument = PosTestSupport.count("SELECT COALESCE(MAX(DocId), 0) FROM StockDocument WHERE DocumentType = 1003");
		// Saves the stock rows of products 1 and 2 as "1:qty" or "1:" so stop can put back exactly
		// what was there, including no row.
		for (int product = 1; product <= 2; product++) {
			boolean kept = PosTestSupport.count("SELECT COUNT(*) FROM Stock WHERE ProductId = " + product) > 0;
			stocks.add(product + ":" + (kept ? String.valueOf(stock(product)) : ""));
		}
		// Upserts the starting stock of 2 and 9 that the variance figures and the final stock
		// checks rely on.
		PosTestSupport.execute(url, "INSERT INTO Stock (ProductId, Quantity) VALUES (1, 2), (2, 9)"
				+ " ON CONFLICT (ProductId) DO UPDATE SET Quantity = EXCLUDED.Quantity");
		PosTestSupport.execute(url, "INSERT INTO Product (Name, UnitNameId, VatRateId, Price1) VALUES ('Remanent test', 1, 1, 4.00)");
		// MAX picks the newest id when rows of this name are left from a run kept with KEEP.
		uncounted = PosTestSupport.count("SELECT MAX(ProductId) FROM Product WHERE Name = 'Remanent test'");
		// Stock 3 with no count makes this product's row come in only through "Dodaj pozostałe
		// towary", at zero.
		PosTestSupport.execute(url, "INSERT INTO Stock (ProductId, Quantity) VALUES (" + uncounted + ", 3)");
		remnants = Files.createTempFile("remanent", ".txt");
		// Two lines of "code;quantity": the first sets product 2's count to 7, the second code
		// matches no product and is expected in the "Nie wczytano" message.
		Files.writeString(remnants, "5900000000024;7\n9999999999999;3\n");
		export = Files.createTempFile("inwentaryzator", ".txt");
		// Attached before the frame starts so no printed line is missed.
		FORM_LOG.addHandler(printer);
		frame = PosTestSupport.startAsManager("[Modules]Warehouse=true", "[Modules]InventoryExport=true",
				"[Inventory]RemnantFile=" + remnants, "[Inventory]ExportFile=" + export);
	}

	@AfterAll
	static void stop() throws Exception {
		FORM_LOG.removeHandler(printer);
		// A null url means start failed before anything was written, and KEEP leaves the test's
		// data in place for inspection.
		if (url == null || System.getenv("KEEP") != null) {
			return;
		}
		PosTestSupport.execute(url, "DELETE FROM StockDocument WHERE DocumentType = 1003 AND DocId > " + lastDocument);
		PosTestSupport.execute(url, "DELETE FROM Stock WHERE ProductId IN (SELECT ProductId FROM Product WHERE Name = 'Remanent test')");
		PosTestSupport.execute(url, "DELETE FROM Product WHERE Name = 'Remanent test'");
		for (String row : stocks) {
			// The limit -1 keeps the trailing empty field, so "2:" splits into ["2", ""] and
			// chooses the delete; without it stock[1] would not exist.
			String[] stock = row.split(":", -1);
			PosTestSupport.execute(url, stock[1].isEmpty() ? "DELETE FROM Stock WHERE ProductId = " + stock[0]
					: "UPDATE Stock SET Quantity = " + stock[1] + " WHERE ProductId = " + stock[0]);
		}
	}

	private static int stock(int product) {
		// The scalar subquery is null when the product has no Stock row, and COALESCE turns that
		// into 0.
		return PosTestSupport.count("SELECT COALESCE((SELECT Quantity FROM Stock WHERE ProductId = " + product + "), 0)");
	}

	private static InventoryEditorWindow editor;

	/**
	 * Sets the quantity field before the code field fires its action event, so the quantity is
	 * already in place when the code's action runs.
	 */
	private static void typeCounted(String code, String quantity) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Component c : PosTestSupport.all(editor)) {
				if ("quantity".equals(c.getName())) {
					((JTextField) c).setText(quantity);
				}
			}
			for (java.awt.Component c : PosTestSupport.all(editor)) {
				if ("code".equals(c.getName())) {
					((JTextField) c).setText(code);
					((JTextField) c).postActionEvent();
				}
			}
		});
	}

	private static void click(String button) throws Exception {
		// invokeLater keeps a modal message opened by the button from blocking the test thread;
		// the empty invokeAndWait then returns once the events queued before it have run.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(editor, button));
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static int rows() throws Exception {
		int[] rows = new int[1];
		// Counts the rows of the first JTable in the editor; get() throws if the editor holds
		// none.
		SwingUtilities.invokeAndWait(() -> rows[0] = PosTestSupport.all(editor).stream().filter(c -> c instanceof JTable)
				.map(c -> ((JTable) c).getRowCount()).findFirst().get());
		return rows[0];
	}

	private static DialogWindow openStocktaking() throws Exception {
		PosTestSupport.clickMenu(frame, "Kontrola", "Inwentaryzacja");
		// Waits for the dialog that contains the editor, since the menu click opens it
		// asynchronously.
		DialogWindow window = PosTestSupport.waitForWindow(DialogWindow.class,
				w -> PosTestSupport.all(w.getContentPane()).stream().anyMatch(c -> c instanceof InventoryEditorWindow));
		editor = (InventoryEditorWindow) PosTestSupport.all(window.getContentPane()).stream()
				.filter(c -> c instanceof InventoryEditorWindow).findFirst().get();
		return window;
	}

	@Test
	@Order(1)
	void stocktakingLeavesStockAtTheCounts() throws Exception {
		openStocktaking();

		// The same code typed twice gives two rows of 4 and 1, which merge into a count of 5.
		typeCounted("5900000000017", "4");
		typeCounted("5900000000017", "1");
		click("Wczytaj z inwentaryzatora");
		assertTrue(PosTestSupport.answerMessage("Nie wczytano").contains("9999999999999"));
		// Two typed rows plus the file's known code make 3; the unknown code adds none.
		PosTestSupport.waitUntil(() -> rowsQuietly() == 3);
		click("Akceptuj");
		// Acceptance is refused while duplicate rows remain, so the merge must come first.
		PosTestSupport.answerMessage("zbij je przed akceptacją");
		click("Zbij pozycje");
		PosTestSupport.waitUntil(() -> rowsQuietly() == 2);
		click("Dodaj pozostałe towary");
		// After adding the rest, the table holds one row per active product.
		int products = PosTestSupport.count("SELECT COUNT(*) FROM Product WHERE IsActive = 1");
		PosTestSupport.waitUntil(() -> rowsQuietly() == products);
		// the merged row is left unconfirmed
		click("Zatwierdź wszystkie");

		click("Drukuj różnice");
		// water: 5 counted of 2 at 2.50, 7.50 over; bar: 7 of 9 at 3.20, 6.40 short; the test's product:
		// 0 of 3 at 4.00, 12.00 short; so 10.90 short in all
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("uf_LackBrutto")));
		assertTrue(printed.contains("Form printer: ds_General.uf_OverbalanceBrutto = 7.50"), printed.toString());
		// The shortage is 6.40 + 12.00 = 18.40; less the 7.50 over, it nets to the 10.90 checked
		// below.
		assertTrue(printed.contains("Form printer: ds_General.uf_LackBrutto = 18.40"), printed.toString());
		assertTrue(printed.contains("Form printer: ds_General.uf_Superata = Manko:"), printed.toString());
		assertTrue(printed.contains("Form printer: ds_General.uf_SuperataValue = 10.90"), printed.toString());
		assertTrue(printed.stream().anyMatch(line -> line.contains("Remanent test")
				&& line.contains("abstract_col_ORIGINALPRODUCTCOUNT=3") && line.contains("abstract_col_PRODUCTCOUNT=0")), printed.toString());

		click("Akceptuj");
		PosTestSupport.answerMessage("Zaakceptowano remanent");
		assertEquals(5, stock(1));
		assertEquals(7, stock(2));
		assertEquals(0, stock(uncounted));
		// Exactly one accepted stocktaking newer than the saved maximum, so the acceptance wrote a
		// single document.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocumentType = 1003 AND IsAccepted = 1"
				+ " AND DocId > " + lastDocument));
	}

	@Test
	@Order(2)
	void exportedFileReadBackGivesTheProductsWithTheirStock() throws Exception {
		PosTestSupport.clickMenu(frame, "Kontrola", "Eksport danych na inwentaryzator");
		PosTestSupport.answerMessage("Zapisano plik inwentaryzatora");
		// Copying the export over the remnant file makes "Wczytaj z inwentaryzatora" read the
		// exported lines.
		Files.copy(export, remnants, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		DialogWindow window = openStocktaking();
		click("Wczytaj z inwentaryzatora");
		// One table row is expected per exported line.
		int exported = Files.readAllLines(export).size();
		PosTestSupport.waitUntil(() -> rowsQuietly() == exported);
		List<String> read = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTable table = (JTable) PosTestSupport.all(editor).stream().filter(c -> c instanceof JTable).findFirst().get();
			for (int row = 0; row < table.getRowCount(); row++) {
				// Column 1 holds the code; the quantity is normalized with stripTrailingZeros so
				// 5.000 becomes "5", matching the exported text.
				read.add(table.getValueAt(row, 1) + ";" + new java.math.BigDecimal(String.valueOf(table.getValueAt(row,
						InventoryLines.QUANTITY))).stripTrailingZeros().toPlainString());
			}
		});
		// 5 and 7 are the counts the first test accepted for products 1 and 2.
		assertTrue(read.containsAll(List.of("5900000000017;5", "5900000000024;7")), read.toString());
		// The rows must match the file's lines in the same order, not just as a set.
		assertEquals(read, Files.readAllLines(export));
		click("Zamknij");
		PosTestSupport.waitUntil(() -> !window.isShowing());
	}

	/**
	 * Wraps the checked exceptions of rows() so it can be used inside the waitUntil lambdas.
	 */
	private static int rowsQuietly() {
		try {
			return rows();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
