/*
 * Works a cashier's invoice, refund and payment change buttons against the database and the form
 * printer's log. `start` clears leftovers, seeds six buttons, a 'BON' payment form and three
 * permissions for the cashier, then logs in; `cleanUp` runs again after the tests. The tests run
 * in their `@Order`: test 1 stores the sold receipt's and its invoice's numbers in static fields,
 * and tests 2 and 3 reprint and re-invoice them. `sell`, `invoice`, `refund` and `changePayment`
 * each fill one dialog and press OK. The dialog is returned, so a test can wait for it to close or
 * cancel it after a refusal.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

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
 * Invoices and refunds to receipts through the cashier's buttons: a paid receipt invoiced to the
 * customer of the NIP (saved, numbered, the receipt marked, printed on the form printer), listed
 * and printed again as a duplicate (a line of several pieces with its count); a receipt already
 * invoiced and a wrong NIP are refused. A line
 * of a receipt refunded (saved, linked, printed, listed); a quantity over what is left refused.
 * The payment form of a receipt changed, once only.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InvoicesAndRefundsTest {

	/**
	 * `sell` waits for this count to rise by one before reading the newest receipt.
	 */
	private static final String RECEIPTS = "SELECT COUNT(*) FROM Receipt WHERE Type = 1";
	private static final String NEWEST = "SELECT ReceiptId FROM Receipt WHERE Type = 1 ORDER BY Creation DESC, ReceiptId DESC LIMIT 1";
	/**
	 * Document type codes for invoices and refunds, used both in the queries and in `cleanUp`.
	 */
	private static final int INVOICE = OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode();
	private static final int REFUND = OperationMode.RECEIPT_REFUND.getTypeCode();
	/**
	 * Collects the form printer's logged lines: field names with their values, which the tests
	 * search by substring.
	 */
	private static final List<String> printed = SaleWindow.printed(Logger.getLogger(LogFormPrinter.class.getName()));
	private static String url;
	/**
	 * Written by test 1 and read by tests 2 and 3, which is why the method order is fixed.
	 */
	private static String receipt;
	private static String invoice;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Before seeding, so an earlier interrupted run's rows, buttons and permissions do not add
		// to these.
		cleanUp();
		// Six buttons from slot 50, so `cleanUp` removes slots 50 to 55.
		SaleWindow.addButtons(url, 50,
				"Faktura", "SpecBtn_PrintInvoice",
				"Lista faktur", "SpecBtn_InvoiceForReceiptList",
				"Zwrot", "SpecBtn_PrintReceiptRefund",
				"Lista zwrotów", "SpecBtn_RECEIPTREFUNDList",
				"Zmiana płatności", "SpecBtn_ChangePaymentMethodForAnyReceipt",
				"Faktura do wielu", "RcptOperType_MultiReceiptInvoice");
		// The form the payment change test switches a receipt to.
		PosTestSupport.execute(url, "INSERT INTO PaymentForm (Code, Name) VALUES ('BON', 'Bon')");
		// One row per operation for the operator named Kasjer.
		PosTestSupport.execute(url, "INSERT INTO OperatorPermission (OperatorId, Operation)"
				+ " SELECT OperatorId, 'INVOICE_FOR_RECEIPT' FROM Operator WHERE Name = 'Kasjer'"
				+ " UNION SELECT OperatorId, 'RECEIPT_REFUND' FROM Operator WHERE Name = 'Kasjer'"
				+ " UNION SELECT OperatorId, 'CHANGE_PAYMENT_ANY_RECEIPT' FROM Operator WHERE Name = 'Kasjer'");
		SaleWindow.loginAsCashier();
	}

	@AfterAll
	static void stop() throws Exception {
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 50, 55);
		PosTestSupport.execute(url, "DELETE FROM OperatorPermission WHERE Operation IN ('INVOICE_FOR_RECEIPT', 'RECEIPT_REFUND',"
				+ " 'CHANGE_PAYMENT_ANY_RECEIPT')");
		// Payment history goes first because its receipts are found through the 'BON' payments,
		// which the next statement deletes; the form goes last once nothing refers to it.
		PosTestSupport.execute(url, "DELETE FROM PaymentHistory WHERE ReceiptId IN (SELECT ReceiptId FROM ReceiptPayment"
				+ " WHERE PaymentFormId IN (SELECT PaymentFormId FROM PaymentForm WHERE Code = 'BON'))");
		PosTestSupport.execute(url, "DELETE FROM ReceiptPayment WHERE PaymentFormId IN (SELECT PaymentFormId FROM PaymentForm WHERE Code = 'BON')");
		PosTestSupport.execute(url, "DELETE FROM PaymentForm WHERE Code = 'BON'");
		// Every receipt's invoice link is cleared before the invoices are deleted.
		PosTestSupport.execute(url, "UPDATE Receipt SET InvoiceId = NULL WHERE InvoiceId IS NOT NULL");
		PosTestSupport.execute(url, "DELETE FROM ReceiptToReceipt WHERE Type IN (" + INVOICE + ", " + REFUND + ")");
		// Lines and VAT rows of invoices and refunds go before the documents themselves.
		for (String table : new String[] { "ReceiptItem", "ReceiptVat" }) {
			PosTestSupport.execute(url, "DELETE FROM " + table + " WHERE ReceiptId IN (SELECT ReceiptId FROM Receipt WHERE Type IN ("
					+ INVOICE + ", " + REFUND + "))");
		}
		PosTestSupport.execute(url, "DELETE FROM Receipt WHERE Type IN (" + INVOICE + ", " + REFUND + ")");
		// Removes the customer named with the NIP the multi-receipt invoice test enters.
		PosTestSupport.execute(url, "DELETE FROM Customer WHERE Name = '7811767696'");
	}

	/** A receipt of the products sold and paid in cash; its number. */
	private static String sell(String... codes) throws Exception {
		int before = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		for (String code : codes) {
			type(code);
		}
		// 20 in cash covers each sale these tests make.
		pay(Map.of("Gotówka", "20"));
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == before + 1);
		return number("SELECT DocNr FROM Receipt WHERE ReceiptId = (" + NEWEST + ")");
	}

	private static String number(String sql) throws Exception {
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(url);
				java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
			// Null when the query finds no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Fills the invoice window's receipt numbers and NIP and confirms it. */
	private static OkCancelDialog invoice(String receipts, String nip) throws Exception {
		press("Faktura");
		InvoiceDialog dialog = PosTestSupport.waitForWindow(InvoiceDialog.class, InvoiceDialog::isShowing);
		// The field named "receiptNumbers" gets the numbers and every other text field the NIP.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(dialog.getContentPane()).stream().filter(c -> c instanceof JTextField)
				.forEach(c -> ((JTextField) c).setText("receiptNumbers".equals(c.getName()) ? receipts : nip)));
		// `invokeLater`, so a refusal's message can be answered by the caller while the click is
		// still in progress.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		return dialog;
	}

	@Test
	@Order(1)
	void receiptIsInvoicedNumberedAndPrinted() throws Exception {
		receipt = sell("5900000000017", "5900000000024");
		// The NIP is typed with dashes; the assertion below finds it stored as digits only.
		OkCancelDialog dialog = invoice(receipt, "526-000-12-46");
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
		invoice = number("SELECT DocNr FROM Receipt WHERE Type = " + INVOICE + " ORDER BY ReceiptId DESC LIMIT 1");
		// Number form: digits, "/", this till's number, "/", four digits.
		assertTrue(invoice.matches("\\d+/" + AppFlags.getDatabase().getPosNumber() + "/\\d{4}"), invoice);
		// the receipt is marked with its invoice and the buyer, the invoice holds its lines and VAT
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt r JOIN Receipt i ON r.InvoiceId = i.PosId || '/' || i.ReceiptId"
				+ " JOIN Customer c ON c.CustomerId = r.CustomerId AND c.CustomerId = i.CustomerId WHERE r.DocNr = '" + receipt
				+ "' AND i.DocNr = '" + invoice + "' AND c.Nip = '5260001246' AND i.TotalBrutto = r.TotalBrutto"));
		// One invoice line for each of the two receipt lines.
		assertEquals(2, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptItem JOIN Receipt USING (ReceiptId) WHERE Type = " + INVOICE + " AND DocNr = '" + invoice + "'"));
		// Both products are at 23%, so there is a single VAT row.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptVat JOIN Receipt USING (ReceiptId) WHERE Type = " + INVOICE + " AND DocNr = '" + invoice
				+ "' AND VatRate = 23"));
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("Faktura VAT nr " + invoice)));
		assertTrue(printed.stream().anyMatch(line -> line.contains("uf_CustomerName = Firma Testowa")), printed.toString());
		// 2.50 + 3.20 gross at 23%: one VAT line and the total to pay
		assertTrue(printed.stream().anyMatch(line -> line.contains("vatTable_abstract_TableLine[0] abstract_col_1=23; abstract_col_2=4.63;"
				+ " abstract_col_3=1.07; abstract_col_4=5.70")), printed.toString());
		assertTrue(printed.stream().anyMatch(line -> line.contains("uf_DocValueTotalToPay = 5.70")), printed.toString());
	}

	@Test
	@Order(2)
	void invoiceIsListedAndPrintedAgainAsDuplicate() throws Exception {
		press("Lista faktur");
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		// The row index holding the invoice's number in the DocNr column.
		int row = PosTestSupport.waitForRow(list, "DocNr", invoice, true);
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(list.getContentPane()).stream().filter(c -> c instanceof javax.swing.JTable)
				.forEach(c -> ((javax.swing.JTable) c).setRowSelectionInterval(row, row)));
		// The reprint asks for confirmation first, answered yes on the next line.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(list.getContentPane(), "Ponowny wydruk"));
		PosTestSupport.answer(JOptionPane.YES_OPTION);
		// The reprint dialog's title holds the invoice number.
		InvoiceDialog reprint = PosTestSupport.waitForWindow(InvoiceDialog.class, d -> d.isShowing() && d.getTitle().contains(invoice));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(reprint.getContentPane(), "OK"));
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("ds_General.uf_DocDuplicate = DUPLIKAT")));
		PosTestSupport.closeList(list);
	}

	@Test
	@Order(3)
	void invoicedReceiptAndWrongNipAreRefused() throws Exception {
		int invoices = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + INVOICE);
		// The same receipt again, the NIP now without dashes, so only the earlier invoice can
		// cause the refusal.
		OkCancelDialog again = invoice(receipt, "5260001246");
		PosTestSupport.answerMessage("już została wystawiona faktura");
		// The dialog stays open after the refusal, so it is cancelled.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(again.getContentPane(), "Anuluj"));
		PosTestSupport.waitUntil(() -> !again.isShowing());

		String other = sell("5900000000017");
		// A fresh receipt with a NIP one digit off the valid one, so only the NIP is at fault.
		OkCancelDialog wrong = invoice(other, "5260001247");
		PosTestSupport.answerMessage("Niepoprawny NIP");
		SwingUtilities.invokeLater(() -> PosTestSupport.click(wrong.getContentPane(), "Anuluj"));
		PosTestSupport.waitUntil(() -> !wrong.isShowing());
		// Neither attempt saved an invoice.
		assertEquals(invoices, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + INVOICE));
	}

	/** Refunds the quantities of the receipt's lines (in their order) in the refund window. */
	private static OkCancelDialog refund(String number, String... quantities) throws Exception {
		press("Zwrot");
		ReceiptRefundDialog dialog = PosTestSupport.waitForWindow(ReceiptRefundDialog.class, ReceiptRefundDialog::isShowing);
		// Setting the number and firing the field's action, as Enter would, comes before the
		// quantities are written.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(dialog.getContentPane()).stream()
				.filter(c -> "receiptNumber".equals(c.getName())).forEach(c -> {
					((JTextField) c).setText(number);
					((JTextField) c).postActionEvent();
				}));
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(dialog.getContentPane()).stream().filter(c -> c instanceof javax.swing.JTable)
				.forEach(c -> {
					// Row i's quantity goes into column 3.
					for (int i = 0; i < quantities.length; i++) {
						((javax.swing.JTable) c).setValueAt(quantities[i], i, 3);
					}
				}));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		return dialog;
	}

	@Test
	@Order(4)
	void lineOfAReceiptIsRefundedPrintedAndListed() throws Exception {
		String sold = sell("5900000000017", "5900000000024");
		// One water refunded, no bar.
		OkCancelDialog dialog = refund(sold, "1", "0");
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
		// The refund's link row points from the refund (ReceiptId) to the sold receipt
		// (ReceiptId2); 2.50 is the one water.
		String number = number("SELECT r.DocNr FROM Receipt r JOIN ReceiptToReceipt l ON l.ReceiptId = r.ReceiptId AND l.Type = " + REFUND
				+ " JOIN Receipt b ON b.ReceiptId = l.ReceiptId2 WHERE b.DocNr = '" + sold + "' AND b.Type = 1 AND r.Type = " + REFUND
				+ " AND r.TotalBrutto = 2.50");
		assertTrue(number != null);
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptItem JOIN Receipt USING (ReceiptId) WHERE Type = " + REFUND
				+ " AND DocNr = '" + number + "' AND Quantity = 1 AND IsReturn = 1"));
		PosTestSupport.waitUntil(() -> printed.stream().anyMatch(line -> line.contains("ZWROT DO PARAGONU nr " + number)
				&& line.contains("Paragon: " + sold) && line.contains("RAZEM ZWROT PLN 2.50")));

		press("Lista zwrotów");
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		PosTestSupport.waitForRow(list, "DocNr", number, true);
		PosTestSupport.closeList(list);

		// the water was refunded: none of it is left on the receipt
		int refunds = PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + REFUND);
		OkCancelDialog again = refund(sold, "1", "0");
		// The water's whole quantity was refunded, so asking for 1 again is refused with 0 left.
		PosTestSupport.answerMessage("pozosta\u0142a na paragonie (0)");
		SwingUtilities.invokeLater(() -> PosTestSupport.click(again.getContentPane(), "Anuluj"));
		PosTestSupport.waitUntil(() -> !again.isShowing());
		// The refused attempt saved no refund.
		assertEquals(refunds, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + REFUND));
	}

	/** Chooses the receipt in the payment change and gives its one payment the form's code. */
	private static OkCancelDialog changePayment(String number, String code) throws Exception {
		press("Zmiana płatności");
		InvoiceOptionsDialog choice = PosTestSupport.waitForWindow(InvoiceOptionsDialog.class, InvoiceOptionsDialog::isShowing);
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(choice.getContentPane()).stream()
				.filter(c -> "receiptNumber".equals(c.getName())).forEach(c -> ((JTextField) c).setText(number)));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(choice.getContentPane(), "OK"));
		// Null code: only the receipt is chosen, for a refusal expected before the edit window.
		if (code == null) {
			return choice;
		}
		ReceiptEditDialog edit = PosTestSupport.waitForWindow(ReceiptEditDialog.class, ReceiptEditDialog::isShowing);
		// Row 0, column 0 holds the form code of the receipt's single payment.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(edit.getContentPane()).stream().filter(c -> c instanceof javax.swing.JTable)
				.forEach(c -> ((javax.swing.JTable) c).setValueAt(code, 0, 0)));
		SwingUtilities.invokeLater(() -> PosTestSupport.click(edit.getContentPane(), "OK"));
		return edit;
	}

	@Test
	@Order(5)
	void paymentFormOfAReceiptIsChangedOnce() throws Exception {
		String sold = sell("5900000000024");
		changePayment(sold, "BON");
		PosTestSupport.answerMessage("zosta\u0142y poprawnie zmienione");
		// The whole 3.20 now sits under 'BON'.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptPayment p JOIN PaymentForm f USING (PaymentFormId) JOIN Receipt r"
				+ " ON r.PosId = p.PosId AND r.ReceiptId = p.ReceiptId WHERE r.DocNr = '" + sold + "' AND r.Type = 1 AND f.Code = 'BON'"
				+ " AND p.Value = 3.20"));
		// The history row keeps the payments as they were before the change.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM PaymentHistory h JOIN Receipt r ON r.PosId = h.PosId"
				+ " AND r.ReceiptId = h.ReceiptId WHERE r.DocNr = '" + sold + "' AND r.Type = 1 AND h.Payments = 'GOT=3.20;'"));

		changePayment(sold, null);
		// A second change of the same receipt is refused.
		PosTestSupport.answerMessage("by\u0142a ju\u017c zmieniana");
	}

	@Test
	@Order(6)
	void twoReceiptsOnOneInvoiceForANewBuyer() throws Exception {
		String first = sell("5900000000017");
		String second = sell("5900000000024");
		press("Faktura do wielu");
		InvoiceMultiDialog dialog = PosTestSupport.waitForWindow(InvoiceMultiDialog.class, InvoiceMultiDialog::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			// The first text field takes the receipt numbers and the second the NIP, in the order
			// the dialog holds them.
			List<JTextField> fields = PosTestSupport.all(dialog.getContentPane()).stream().filter(c -> c instanceof JTextField)
					.map(c -> (JTextField) c).toList();
			fields.get(0).setText(first + ", " + second);
			fields.get(1).setText("7811767696");
		});
		SwingUtilities.invokeLater(() -> PosTestSupport.click(dialog.getContentPane(), "OK"));
		String message = PosTestSupport.answerMessage("Faktura VAT nr ");
		// The invoice number is whatever follows "nr " in the message.
		String number = message.substring(message.indexOf("nr ") + 3).trim();
		// the new buyer is saved under the NIP; the invoice holds both receipts
		assertEquals(2, PosTestSupport.count("SELECT COUNT(*) FROM Receipt r JOIN Receipt i ON r.InvoiceId = i.PosId || '/' || i.ReceiptId"
				+ " JOIN Customer c ON c.CustomerId = i.CustomerId WHERE i.Type = " + INVOICE + " AND i.DocNr = '" + number
				+ "' AND c.Nip = '7811767696' AND i.TotalBrutto = 5.70 AND r.DocNr IN ('" + first + "', '" + second + "')"));
	}

	@Test
	@Order(7)
	void receiptNumberTypedTwiceIsInvoicedOnce() throws Exception {
		String sold = sell("5900000000017", "5900000000024");
		// The same number twice must not count the receipt twice.
		OkCancelDialog dialog = invoice(sold + ", " + sold, "526-000-12-46");
		PosTestSupport.waitUntil(() -> !dialog.isShowing());
		String number = number("SELECT i.DocNr FROM Receipt r JOIN Receipt i ON r.InvoiceId = i.PosId || '/' || i.ReceiptId"
				+ " WHERE r.Type = 1 AND r.DocNr = '" + sold + "'");
		// One invoice of 5.70 with two lines, not a doubled total.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Receipt WHERE Type = " + INVOICE + " AND DocNr = '" + number
				+ "' AND TotalBrutto = 5.70"));
		assertEquals(2, PosTestSupport.count("SELECT COUNT(*) FROM ReceiptItem JOIN Receipt USING (ReceiptId) WHERE Type = " + INVOICE
				+ " AND DocNr = '" + number + "'"));
	}

	@Test
	@Order(8)
	void lineOfThreeIsPrintedWithItsCount() throws Exception {
		int before = PosTestSupport.count(RECEIPTS);
		press("Nowy paragon");
		type("5900000000017");
		select(0);
		// The quantity of the selected water line is set to 3.
		press("Ilość");
		answerInput("3");
		pay(Map.of("Gotówka", "20"));
		PosTestSupport.waitUntil(() -> PosTestSupport.count(RECEIPTS) == before + 1);
		// Cleared so only this invoice's printout is searched.
		printed.clear();
		OkCancelDialog dialog = invoice(number("SELECT DocNr FROM Receipt WHERE ReceiptId = (" + NEWEST + ")"), "526-000-12-46");
		// The footer line is written with the invoice's print, so waiting for it means the lines
		// are already in the log.
		PosTestSupport.waitUntil(() -> !dialog.isShowing() && printed.stream().anyMatch(line -> line.contains("TableFooter")));
		// three waters at 2.50: the row's count and the footer's sum of counts
		assertTrue(printed.stream().anyMatch(line -> line.contains("abstract_col_BRUTTOVALUE=7.50")
				&& line.contains("abstract_col_PRODUCTCOUNT=3;")), printed.toString());
		assertTrue(printed.stream().anyMatch(line -> line.contains("productTable_abstract_TableFooter[0]")
				&& line.contains("abstract_col_PRODUCTCOUNT=3.00;")), printed.toString());
	}
}
