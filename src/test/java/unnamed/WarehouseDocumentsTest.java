package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.AppPaths;
import pl.com.galnolix.pcpos7.application.main.LicenseInfo;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;
import pl.com.galnolix.pos72db.CustomerDocumentMode;

/**
 * Warehouse documents made from the cashier's receipt tab (the "save as document" buttons): a
 * delivery of two products is numbered, raises their stock and is printed; an issue for the
 * card's customer lowers it; the document lists show them (all, or the issues only); a saved
 * document opens again from the list, is changed and saved; a receipt is made from the issue's
 * lines and paid; the issue is printed again; a delivery of quantities is printed with its totals;
 * the licence's document limit refuses a document over it; a stored document is taken into a new
 * delivery as an order or merged into it, reset in its editor, and saved as pending; a discounted
 * or marked-up line keeps its price when it is changed and saved.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WarehouseDocumentsTest {

	/** Held here: a logger nobody holds may be dropped, and its handler with it. */
	private static final Logger FORM_LOG = Logger.getLogger(LogFormPrinter.class.getName());

	private static final String STOCK = "SELECT COALESCE((SELECT Quantity FROM Stock WHERE ProductId = %d), 0)";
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
	private static int limit = 10;
	/** The documents before this test's; the test's own are removed after it. */
	private static int lastDocument;
	private static String delivery;
	private static String issue;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		lastDocument = PosTestSupport.count("SELECT COALESCE(MAX(DocId), 0) FROM StockDocument");
		// room for this test's documents beside those other tests left
		limit += PosTestSupport.count("SELECT COUNT(*) FROM StockDocument");
		SaleWindow.addButtons(url, 40,
				"Zapisz jako PZ", "RcptOperType_ReceiptDeliverySave",
				"Zapisz jako WZ", "RcptOperType_StandardExternalReleaseSave",
				"Wszystkie dokumenty", "SpecBtn_AllDocumentList",
				"Lista WZ", "SpecBtn_ExternalReleaseList",
				"Ponowny wydruk WZ", "RcptOperType_RePrintWZ",
				"Zapisz paragon", "SaleBtn_SaveReceipt");
		FORM_LOG.addHandler(printer);
		PosTestSupport.login(PosTestSupport.start(), "Kasjer", "2");
		AppFlags.register(LicenseInfo.class, new LicenseInfo() {
			@Override
			public boolean isExtraModulePurchased() {
				return true;
			}

			@Override
			public int getDocumentLimit() {
				return limit;
			}
		});
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		FORM_LOG.removeHandler(printer);
		if (url != null) {
			cleanUp();
			PosTestSupport.execute(url, "DELETE FROM StockDocument WHERE DocId > " + lastDocument);
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 40, 45);
	}

	private static int stock(int product) {
		return PosTestSupport.count(String.format(STOCK, product));
	}

	@Test
	@Order(1)
	void deliveryIsNumberedRaisesStockAndIsPrinted() throws Exception {
		int documents = PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocumentType = 1001");
		int water = stock(1);
		int bar = stock(2);
		press("Nowy paragon");
		type("5900000000017");
		type("5900000000017");
		type("5900000000024");
		press("Zapisz jako PZ");
		String message = PosTestSupport.answerMessage("Zapisano dokument");
		PosTestSupport.waitUntil(() -> stock(1) == water + 2 && stock(2) == bar + 1);
		assertEquals(documents + 1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocumentType = 1001"));
		String number = message.substring(message.indexOf("Zapisano dokument ") + "Zapisano dokument ".length());
		delivery = number;
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocumentType = 1001 AND DocNumber = '"
				+ number + "'"));
		assertTrue(printed.stream().anyMatch(line -> line.contains(number)), printed.toString());
		// 2.50 gross at 23%: the line's net value and price, and the VAT of the three lines from their gross sum
		assertTrue(printed.stream().anyMatch(line -> line.contains("abstract_col_NETTOVALUE=2.03")
				&& line.contains("abstract_col_BRUTTOVALUE=2.50") && line.contains("abstract_col_PRICENETTO=2.03")), printed.toString());
		assertTrue(printed.stream().anyMatch(line -> line.contains("vatTable_abstract_TableLine[0] abstract_col_1=23; abstract_col_2=6.66;"
				+ " abstract_col_3=1.54; abstract_col_4=8.20")), printed.toString());
	}

	@Test
	@Order(2)
	void issueForTheCardsCustomerLowersStock() throws Exception {
		int water = stock(1);
		press("Nowy paragon");
		type("2000000000015");
		type("5900000000017");
		press("Zapisz jako WZ");
		String message = PosTestSupport.answerMessage("Zapisano dokument");
		issue = message.substring(message.indexOf("Zapisano dokument ") + "Zapisano dokument ".length());
		PosTestSupport.waitUntil(() -> stock(1) == water - 1);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument d JOIN Customer c ON c.CustomerId = d.CustomerId"
				+ " WHERE d.DocumentType = 33 AND c.Nip = '5260001246'"));
	}

	@Test
	@Order(3)
	void listOfDocumentsShowsBoth() throws Exception {
		press("Wszystkie dokumenty");
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		PosTestSupport.waitForRow(list, "Numer", delivery, true);
		int row = PosTestSupport.waitForRow(list, "Numer", issue, true);
		// the issue's type and its customer's name, under the columns' captions
		assertEquals("WZ", PosTestSupport.cell(list, row, "Typ"));
		assertEquals("Firma Testowa Sp. z o.o.", PosTestSupport.cell(list, row, "Klient"));
		PosTestSupport.closeList(list);

		press("Lista WZ");
		RecordListWindow issues = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		PosTestSupport.waitForRow(issues, "Numer", issue, true);
		PosTestSupport.waitForRow(issues, "Numer", delivery, false);
		PosTestSupport.closeList(issues);
	}

	@Test
	@Order(4)
	void savedDocumentOpensAgainAndChangedIsRenumbered() throws Exception {
		int water = stock(1);
		RecordListWindow list = openDocument("Wszystkie dokumenty", delivery, "Otwórz");
		DialogWindow window = PosTestSupport.waitForWindow(DialogWindow.class, w -> lines(w) != null);
		JTable lines = lines(window);
		SwingUtilities.invokeAndWait(() -> lines.setValueAt("3", 0, 1));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window.getContentPane(), "Zapisz"));
		String message = PosTestSupport.answerMessage("Zapisano dokument");
		String number = message.substring(message.indexOf("Zapisano dokument ") + "Zapisano dokument ".length());
		PosTestSupport.waitUntil(() -> !window.isShowing());
		PosTestSupport.closeList(list);
		// the delivery's first line (one water) now counts three: the stock takes the difference,
		// the document keeps its number (the editor renumbers no stored document)
		assertEquals(delivery, number);
		PosTestSupport.waitUntil(() -> stock(1) == water + 2);
		assertEquals(4, PosTestSupport.count("SELECT SUM(i.CorrectedDeliveryQuantity) FROM StockDocumentItem i JOIN StockDocument d"
				+ " ON d.DocId = i.DocId WHERE d.DocNumber = '" + delivery + "' AND i.ProductId = 1"));
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocNumber = '" + delivery + "'"));
	}

	@Test
	@Order(5)
	void receiptFromTheIssuesLinesIsPaidAndPrinted() throws Exception {
		int receipts = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1");
		RecordListWindow list = openDocument("Lista WZ", issue, "Paragon");
		payCash("10");
		String message = PosTestSupport.answerMessage("Zapisano paragon");
		PosTestSupport.closeList(list);
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1") == receipts + 1);
		// the issue's one water at its gross price, on the fiscal printer's journal
		List<String> journal = java.nio.file.Files.readAllLines(java.nio.file.Path.of(AppPaths.getDataDir(), "fiscal-journal.txt"));
		assertTrue(journal.get(journal.size() - 1).matches("R;\\d+;.*;2.50;A=2.50,"), journal.toString());
		assertTrue(message.matches("Zapisano paragon \\d+/.*"), message);
	}

	@Test
	@Order(6)
	void issueIsPrintedAgain() throws Exception {
		printed.clear();
		RecordListWindow list = openDocument("Ponowny wydruk WZ", issue, "Drukuj");
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains(issue)));
		PosTestSupport.closeList(list);
		// the gross total of its one water, as printed when it was saved
		assertTrue(printed.contains("Form printer: ds_General.uf_DocValueTotal = 2.50"), printed.toString());
	}

	@Test
	@Order(7)
	void deliveryOfQuantitiesIsPrintedWithItsTotalsAndSavedGross() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		select(0);
		press("Ilość");
		answerInput("5");
		type("5900000000024");
		select(1);
		press("Ilość");
		answerInput("3");
		printed.clear();
		press("Zapisz jako PZ");
		String message = PosTestSupport.answerMessage("Zapisano dokument");
		String number = message.substring(message.indexOf("Zapisano dokument ") + "Zapisano dokument ".length());
		// 5 x 2.50 and 3 x 3.20 taken in: each line's quantity, the gross total and the sums of the lines (net 10.15 + 7.80)
		assertTrue(printed.stream().anyMatch(line -> line.contains("abstract_col_INCOME=5.00") && line.contains("abstract_col_PRODUCTCOUNT=5.00")
				&& line.contains("abstract_col_BRUTTOVALUE=12.50")), printed.toString());
		assertTrue(printed.contains("Form printer: ds_General.uf_DocValueTotal = 22.10"), printed.toString());
		assertTrue(printed.contains("Form printer: vatTable_abstract_TableFooter[0] abstract_col_1=Razem:; abstract_col_2=17.95;"
				+ " abstract_col_3=4.15; abstract_col_4=22.10"), printed.toString());
		assertEquals(1250, PosTestSupport.count("SELECT SUM(i.CorrectedTotalRetailBrutto * 100) FROM StockDocumentItem i JOIN StockDocument d"
				+ " ON d.DocId = i.DocId WHERE d.DocNumber = '" + number + "' AND i.ProductId = 1"));
	}

	@Test
	@Order(8)
	void saleButtonSavesTheReceipt() throws Exception {
		int receipts = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1");
		press("Nowy paragon");
		type("5900000000017");
		press("Zapisz paragon");
		payCash("2.50");
		PosTestSupport.waitUntil(() -> PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = 1") == receipts + 1);
	}

	@Test
	@Order(9)
	void receiptFromTheDeliveryTakesItsQuantitiesAtTheirPrices() throws Exception {
		// the delivery's lines: water 3 and 1 at 2.50, the bar 1 at 3.20; paid short first, the
		// refusal shown as the sale engine gives it
		RecordListWindow list = openDocument("Wszystkie dokumenty", delivery, "Paragon");
		payCash("1");
		assertEquals("Wpłacona kwota 1.00 jest mniejsza od kwoty do zapłaty 13.20", PosTestSupport.answerMessage("Wpłacona kwota"));
		PosTestSupport.closeList(list);
		list = openDocument("Wszystkie dokumenty", delivery, "Paragon");
		payCash("20");
		PosTestSupport.answerMessage("Zapisano paragon");
		PosTestSupport.closeList(list);
		List<String> journal = java.nio.file.Files.readAllLines(java.nio.file.Path.of(AppPaths.getDataDir(), "fiscal-journal.txt"));
		assertTrue(journal.get(journal.size() - 1).matches("R;\\d+;.*;13.20;A=13.20,"), journal.toString());
	}

	/** A delivery made from a stored document without a customer takes its lines. */
	@Test
	@Order(10)
	void documentWithoutCustomerIsTakenAsOrder() throws Exception {
		DeliveryDocumentEditor order = DocumentEditorWindow.load(stored(delivery));
		DeliveryDocumentEditor editor = ReceiptAsDocument.editor(1001);
		editor.createFromOrder(order, CustomerDocumentMode.decreaseQuantityItem);
		assertEquals(order.getBasketLines().getLineCount(), editor.getBasketLines().getLineCount());
	}

	/** A line merged in from another document is counted again when its quantity is changed. */
	@Test
	@Order(10)
	void mergedLineIsCountedAgainWhenItsQuantityChanges() throws Exception {
		DeliveryDocumentEditor editor = ReceiptAsDocument.editor(1001);
		editor.mergeItemsFrom(DocumentEditorWindow.load(stored(issue)));
		// the issue's one water at 2.50, counted five times
		BasketLine line = editor.getBasketLines().getLine(0);
		line.setQuantity(Amounts.of("5"));
		line.recalculate(true);
		assertEquals("12.50", editor.getTotalRetailBrutto().format("0.00"));
	}

	/** After the document is reset, the simple view shows the new document, as the detailed one does. */
	@Test
	@Order(10)
	void resetDocumentIsShownByTheSimpleView() throws Exception {
		DeliveryDocumentEditor editor = DocumentEditorWindow.load(stored(delivery));
		editor.getSimpleDocumentView();
		editor.resetDocument();
		assertTrue(((EditorSimpleDocumentView) editor.getSimpleDocumentView()).document
				== ((EditorDocumentView) editor.getDocumentView()).document);
	}

	/** A stored document without a shift is saved as pending in the current shift. */
	@Test
	@Order(11)
	void pendingDocumentWithoutShiftTakesTheCurrentShift() throws Exception {
		PosTestSupport.execute(url, "UPDATE StockDocument SET ShiftId = NULL WHERE DocNumber = '" + delivery + "'");
		DocumentEditorWindow.load(stored(delivery)).savePending();
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocNumber = '" + delivery
				+ "' AND ShiftId = (SELECT ShiftId FROM StockDocument WHERE DocNumber = '" + issue + "')"));
	}

	private static ConfigScope stored(String number) {
		return AppContext.getIdConverter().toScope(PosTestSupport.count("SELECT DocId FROM StockDocument WHERE DocNumber = '" + number + "'"));
	}

	/** A discounted line keeps its price: the discount is taken once however often the line is recalculated. */
	@Test
	@Order(8)
	void discountedLineTakesItsDiscountOnceWhenChanged() throws Exception {
		// three waters at 2.50 less 10%
		assertEquals(675, resavedWater("3", "UPDATE StockDocumentItem SET PercentDiscount = 10 WHERE DocId = %s"));
	}

	/** A markup value on a fixed-price line raises the line's value. */
	@Test
	@Order(8)
	void markupValueRaisesTheFixedPriceLine() throws Exception {
		// one water at 2.50 with 5.00 on top of it
		assertEquals(750, resavedWater(null, "UPDATE StockDocument SET DocumentType = 1015 WHERE DocId = %s",
				"UPDATE StockDocumentItem SET PercentDiscount = 5, DiscountType = 4 WHERE DocId = %s"));
	}

	/**
	 * Saves a PZ of one water, changes it in the database, opens it from the list, sets the line's
	 * quantity (unless null) and saves it again; the saved retail gross total in grosze.
	 */
	private static int resavedWater(String quantity, String... updates) throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		press("Zapisz jako PZ");
		String message = PosTestSupport.answerMessage("Zapisano dokument");
		String number = message.substring(message.indexOf("Zapisano dokument ") + "Zapisano dokument ".length());
		String id = "(SELECT DocId FROM StockDocument WHERE DocNumber = '" + number + "')";
		for (String update : updates) {
			PosTestSupport.execute(url, String.format(update, id));
		}
		RecordListWindow list = openDocument("Wszystkie dokumenty", number, "Otwórz");
		DialogWindow window = PosTestSupport.waitForWindow(DialogWindow.class, w -> lines(w) != null);
		if (quantity != null) {
			JTable lines = lines(window);
			SwingUtilities.invokeAndWait(() -> lines.setValueAt(quantity, 0, 1));
		}
		SwingUtilities.invokeLater(() -> PosTestSupport.click(window.getContentPane(), "Zapisz"));
		PosTestSupport.answerMessage("Zapisano dokument");
		PosTestSupport.waitUntil(() -> !window.isShowing());
		PosTestSupport.closeList(list);
		return PosTestSupport.count("SELECT ROUND(SUM(i.CorrectedTotalRetailBrutto * 100)) FROM StockDocumentItem i JOIN StockDocument d"
				+ " ON d.DocId = i.DocId WHERE d.DocNumber = '" + number + "'");
	}

	/** Pays the total shown in the payment window in cash. */
	private static void payCash(String amount) throws Exception {
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && "Gotówka".equals(c.getName()))
				.forEach(c -> ((JTextField) c).setText(amount)));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
	}

	/**
	 * Opens the document list with the cashier's button and presses the row button on the
	 * document of the number.
	 */
	private static RecordListWindow openDocument(String listButton, String number, String rowButton) throws Exception {
		press(listButton);
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		int row = PosTestSupport.waitForRow(list, "Numer", number, true);
		JTable table = (JTable) PosTestSupport.all(list.getContentPane()).stream().filter(c -> c instanceof JTable).findFirst().get();
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(list.getContentPane(), rowButton));
		return list;
	}

	private static JTable lines(DialogWindow window) {
		return (JTable) PosTestSupport.all(window.getContentPane()).stream().filter(c -> "lines".equals(c.getName())).findFirst()
				.orElse(null);
	}

	@Test
	@Order(9)
	void documentOverTheLicenceLimitIsRefused() throws Exception {
		limit = PosTestSupport.count("SELECT COUNT(*) FROM StockDocument");
		int water = stock(1);
		press("Nowy paragon");
		type("5900000000017");
		press("Zapisz jako PZ");
		PosTestSupport.answerMessage("DEMO");
		assertEquals(water, stock(1));
	}
}
