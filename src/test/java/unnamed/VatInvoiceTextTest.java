/*
 * Checks a VAT invoice made for a paid receipt in two ways. The first test pays a receipt,
 * invoices it through a button, and reads the invoice's text form from the printouts. The second
 * builds an invoice directly from document items. Before the tests, the class adds the button in
 * slot 60, grants the cashier the INVOICE_FOR_RECEIPT permission and logs in. The same cleanup
 * runs before and after the tests, removing the button, the permission and every invoice-type
 * receipt with the rows that point at them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The text form of the VAT invoice (VatInvoice) printed on the receipt printer when a paid receipt
 * is invoiced through the cashier's button: the invoice's number, its lines, VAT rates and totals,
 * and its payments.
 */
class VatInvoiceTextTest {

	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	/**
	 * The receipt type code of invoices, used both to delete them in cleanUp and to find the
	 * newest one.
	 */
	private static final int INVOICE = OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode();
	private static final List<String> printed = SaleWindow.printed();
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		SaleWindow.addButtons(url, 60, "Faktura VAT", "SpecBtn_PrintInvoice");
		// Adds one permission row for each operator named Kasjer.
		PosTestSupport.execute(url, "INSERT INTO OperatorPermission (OperatorId, Operation)"
				+ " SELECT OperatorId, 'INVOICE_FOR_RECEIPT' FROM Operator WHERE Name = 'Kasjer'");
		SaleWindow.loginAsCashier();
	}

	@AfterAll
	static void stop() throws Exception {
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 60, 60);
		PosTestSupport.execute(url, "DELETE FROM OperatorPermission WHERE Operation = 'INVOICE_FOR_RECEIPT'");
		// Receipts are unlinked from their invoices and the link, item and VAT rows are deleted
		// before the invoice receipts, so no row is left referring to a deleted receipt.
		PosTestSupport.execute(url, "UPDATE Receipt SET InvoiceId = NULL WHERE InvoiceId IS NOT NULL");
		PosTestSupport.execute(url, "DELETE FROM ReceiptToReceipt WHERE Type = " + INVOICE);
		for (String table : new String[] { "ReceiptItem", "ReceiptVat" }) {
			PosTestSupport.execute(url, "DELETE FROM " + table + " WHERE ReceiptId IN (SELECT ReceiptId FROM Receipt WHERE Type = " + INVOICE + ")");
		}
		PosTestSupport.execute(url, "DELETE FROM Receipt WHERE Type = " + INVOICE);
	}

	/**
	 * Returns the first column of the query's first row as text, or null when it returns no rows.
	 */
	private static String number(String sql) throws Exception {
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(url);
				java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void invoicedReceiptPrintsItsTextForm() throws Exception {
		int before = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000017");
		type("5900000000024");
		pay(Map.of("Gotówka", "20"));
		// Polls until the paid receipt appears as one more Type 1 row, because it may be stored
		// after pay returns.
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == before + 1);
		// Ordering by ReceiptId after Creation picks one receipt when two share a creation time.
		String receipt = number("SELECT DocNr FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1");

		press("Faktura VAT");
		InvoiceDialog dialog = PosTestSupport.waitForWindow(InvoiceDialog.class, InvoiceDialog::isShowing);
		// On the event thread, fills every text field in the dialog: the field named
		// receiptNumbers gets the receipt's number and every other field gets the NIP.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(dialog.getContentPane()).stream().filter(c -> c instanceof JTextField)
				.forEach(c -> ((JTextField) c).setText("receiptNumbers".equals(c.getName()) ? receipt : "526-000-12-46")));
		// invokeLater keeps this thread free while OK is handled, and the next line polls until
		// the dialog closes.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
		String invoice = number("SELECT DocNr FROM Receipt WHERE Type = " + INVOICE + " ORDER BY ReceiptId DESC LIMIT 1");

		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(text -> text.contains("FAKTURA VAT " + invoice)));
		// The wait above guarantees a matching printout, so get() finds one.
		String text = printed.stream().filter(t -> t.contains("FAKTURA VAT " + invoice)).findFirst().get();
		// 2.50 + 3.20 gross at 23%: the lines, one VAT rate and the totals
		assertTrue(text.contains("1 x 2.50 = 2.50") && text.contains("1 x 3.20 = 3.20"), text);
		// 5.70 gross at 23% gives net 5.70 / 1.23 = 4.634, rounded to 4.63, and VAT 5.70 − 4.63 =
		// 1.07.
		assertTrue(text.contains("  4.63  1.07  5.70"), text);
		assertTrue(text.contains("Razem netto: 4.63\nRazem VAT: 1.07\nRazem brutto: 5.70"), text);
		assertTrue(text.contains("Forma płatności: Gotówka"), text);
		// 20 given, 14.30 of change: the amount paid
		assertTrue(text.contains("Zapłacono: 5.70"), text);
	}

	/** An inactive line is left out of the invoice's lines; the lines after it are kept. */
	@Test
	void inactiveLineIsLeftOutAndTheLinesAfterItKept() throws Exception {
		DeliveryDocumentEditor editor = ReceiptAsDocument.editor(InvoicePrintout.VAT_INVOICE);
		DocumentDao storage = (DocumentDao) AppFlags.getDatabase();
		ProductLookup products = (ProductLookup) AppFlags.getDatabase().getProducts();
		java.util.ArrayList<DeliveryItem> items = new java.util.ArrayList<>();
		// Adds three lines (water, bar, water), each with quantity 1 at price 2.
		for (String code : new String[] { "5900000000017", "5900000000024", "5900000000017" }) {
			// Reads the ProductId of the barcode through count, which returns the single value
			// selected.
			int id = PosTestSupport.count("SELECT ProductId FROM Barcode WHERE Code = '" + code + "'");
			BasketLine line = editor.getBasketLines().newLine();
			line.setProduct(new DeliveryProduct(products.getSingleProductRecord(AppContext.getIdConverter().toScope(id)), storage));
			line.setQuantity(Amounts.of("1"));
			line.setPrice(Amounts.of("2"));
			line.recalculate(true);
		}
		DeliveryDocument document = editor.document;
		for (int i = 0; i < document.getItemCount(); i++) {
			items.add(document.getItem(i));
		}
		// Makes the middle line (the bar) inactive.
		items.get(1).setActive(false);
		VatInvoice invoice = new VatInvoice(document, items, null, null, null, "", false, null);
		// Two lines remain, and the second is the third item, so the line after the inactive one
		// is kept.
		assertEquals(2, invoice.getProductLines().size());
		assertEquals("Woda mineralna 0,5 l", invoice.getProductLines().get(1).getText()[0]);
	}
}
