/*
 * Starts the program once in server mode PREMIUM_SINGLEDB with document export on. The tests then
 * work against the DocumentGateway from the database's getDocuments and against the service menu.
 * Receipts built by receipt and line are saved and read back, and refunds are saved against them.
 * Rows seeded by SQL feed the invoice repair and the pay-in list, and rows drains a cursor into a
 * list for the listing assertions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The documents behind PosDatabase.getDocuments(): a receipt saved and read back whole, listed by
 * date and its payment form changed; the repair of the refunds' invoices from the menu; the
 * pay-ins and pay-outs of their list; the refusals of a refund larger than its receipt and of an
 * unknown payment form.
 */
class ReceiptDocumentsTest {

	static String url;
	static MainAppFrame frame;

	/** The program in the server mode whose menu has the service operations. */
	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		frame = PosTestSupport.startAsManager("ServerMode=PREMIUM_SINGLEDB", "DocumentExport=true");
	}

	@Test
	void receiptIsReadBackListedAndItsPaymentChanged() throws Exception {
		// ON CONFLICT DO NOTHING keeps the KAR form from being added twice over repeated runs; the
		// test switches the payment to it below.
		PosTestSupport.execute(url, "INSERT INTO PaymentForm (Code, Name) VALUES ('KAR', 'Karta') ON CONFLICT DO NOTHING");
		DocumentGateway documents = (DocumentGateway) AppFlags.getDatabase().getDocuments();

		StoredReceipt receipt = new StoredReceipt(receipt("12.30", "GOT"));
		documents.saveReceipt(receipt);
		// The scope is read after saveReceipt and serves as the receipt's id for every later call.
		ConfigScope id = receipt.getScope();

		StoredReceipt read = documents.readReceipt(id, false);
		assertEquals(2, read.getLines().getRowCount());
		assertEquals("Woda", read.getLines().getValueAt(0, 0));
		assertEquals("GOT", read.getPaymentLines()[0].getPaymentForm().getCode());
		assertEquals(0, new BigDecimal("12.30").compareTo(read.getPaymentLines()[0].getValue().toBigDecimal()));
		// 2.30 is the VAT row built by receipt, read back through the saved document.
		assertEquals(0, new BigDecimal("2.30").compareTo(read.getVatLines().get(0).getDecimal("TotalVat")));

		// Listing from the current moment finds nothing here, while the same date set to midnight
		// below includes the receipt saved earlier today.
		assertTrue(rows(documents.listReceipts(Clock.now(), null, null)).isEmpty());
		DateFormatter today = Clock.now();
		today.setTime(0, 0, 0);
		assertTrue(rows(documents.listReceipts(today, null, null)).stream()
				.anyMatch(r -> r.getInteger("ReceiptId").equals(read.toRecord().getInteger("ReceiptId"))));

		// The history starts empty and gains one entry for the accepted payment change.
		assertEquals(0, documents.countPaymentHistoryEntries(id));
		read.getPaymentTable().setValueAt("KAR", 0, 0);
		documents.updatePaymentForReceipt(read.getPayments(), id);
		assertEquals(1, documents.countPaymentHistoryEntries(id));
		assertEquals("KAR", documents.readReceipt(id, false).getPaymentLines()[0].getPaymentForm().getCode());

		read.getPaymentTable().setValueAt("XXX", 0, 0);
		// The unknown code is refused, readPaymentForm fails on it too, and the history stays at
		// one entry.
		assertThrows(ParameterWriteException.class, () -> documents.updatePaymentForReceipt(read.getPayments(), id));
		assertThrows(Exception.class, () -> documents.readPaymentForm("XXX"));
		assertEquals(1, documents.countPaymentHistoryEntries(id));
	}

	@Test
	void refundLargerThanItsReceiptIsRefused() throws Exception {
		DocumentGateway documents = (DocumentGateway) AppFlags.getDatabase().getDocuments();
		StoredReceipt receipt = new StoredReceipt(receipt("12.30", "GOT"));
		documents.saveReceipt(receipt);

		DataStruct refund = new DataStruct();
		refund.put("BaseReceiptId", receipt.getScope());
		refund.put("TotalBrutto", new BigDecimal("10.00"));
		// The same DataStruct is reused, and its second put replaces TotalBrutto. 10.00 is
		// accepted; then 2.31 more makes 12.31 against the 12.30 receipt and is refused.
		documents.saveRefund(new RefundDocument(refund, null, null));
		refund.put("TotalBrutto", new BigDecimal("2.31"));
		assertThrows(ParameterWriteException.class, () -> documents.saveRefund(new RefundDocument(refund, null, null)));
	}

	@Test
	void repairGivesRefundsTheInvoiceOfTheirReceipt() throws Exception {
		int refundType = OperationMode.RECEIPT_REFUND.getTypeCode();
		// A base receipt with an invoice number and a refund without one are linked by the row
		// below, which joins the refund of 20 to the receipt carrying that invoice number.
		PosTestSupport.execute(url, "INSERT INTO Receipt (PosId, Type, TotalBrutto, InvoiceId) VALUES (1, 1, 50, 'FV/7/2024')");
		PosTestSupport.execute(url, "INSERT INTO Receipt (PosId, Type, TotalBrutto) VALUES (1, " + refundType + ", 20)");
		PosTestSupport.execute(url, "INSERT INTO ReceiptToReceipt (ReceiptId, ReceiptId2, Type) SELECT r.ReceiptId, b.ReceiptId, "
				+ refundType + " FROM Receipt r, Receipt b WHERE r.Type = " + refundType + " AND r.TotalBrutto = 20 AND b.InvoiceId = 'FV/7/2024'");

		PosTestSupport.clickMenu(frame, "Kontrola", "Operacje serwisowe", "Naprawa faktur do zwrotów");
		// The first answer confirms the repair, and the second closes its result message.
		PosTestSupport.answer(JOptionPane.YES_OPTION);
		PosTestSupport.answer(JOptionPane.OK_OPTION);

		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM Receipt WHERE Type = " + refundType + " AND TotalBrutto = 20"
				+ " AND InvoiceId = 'FV/7/2024'"));
	}

	@Test
	void payInsAndPayOutsAreListedWithTheirAmounts() throws Exception {
		PosTestSupport.execute(url, "INSERT INTO Receipt (PosId, Type, DocNr, TotalBrutto) VALUES"
				+ " (1, " + OperationMode.PAY_IN.getTypeCode() + ", 'KP/1', 100), (1, " + OperationMode.PAY_OUT.getTypeCode() + ", 'KW/1', 40)");

		List<DataRecord> payments = rows(new PaymentDataSource(AppFlags.getDatabase()).listPayments(null, null));
		// intValue compares the amounts in whole units.
		assertTrue(payments.stream().anyMatch(r -> r.getString("DocNr").equals("KP/1") && r.getDecimal("TotalBrutto").intValue() == 100));
		assertTrue(payments.stream().anyMatch(r -> r.getString("DocNr").equals("KW/1") && r.getDecimal("TotalBrutto").intValue() == 40));
	}

	/** A receipt of two lines at 23% paid with the form of the code. */
	private static DataRecord receipt(String total, String paymentCode) throws DataException {
		DataStruct receipt = new DataStruct();
		// Type 1 is the same code the repair test uses for its base receipt.
		receipt.put("Type", 1);
		receipt.put("DocNr", "P/1");
		receipt.put("TotalBrutto", new BigDecimal(total));
		DataArray items = new DataArray(DataType.STRUCT);
		// The lines total 2 × 2.50 = 5.00 plus 7.30, which makes the 12.30 both tests pass as the
		// total. The payment and VAT rows repeat it: 10.00 net plus 2.30 VAT.
		items.add(line("Woda", "2.50", "2", "5.00"));
		items.add(line("Baton", "7.30", "1", "7.30"));
		receipt.put("Items", items);
		DataArray payments = new DataArray(DataType.STRUCT);
		DataStruct payment = new DataStruct();
		payment.put("Code", paymentCode);
		payment.put("Value", new BigDecimal(total));
		payments.add(payment);
		receipt.put("Payments", payments);
		DataArray vat = new DataArray(DataType.STRUCT);
		DataStruct rate = new DataStruct();
		rate.put("VatRate", new BigDecimal("23"));
		rate.put("TotalNetto", new BigDecimal("10.00"));
		rate.put("TotalVat", new BigDecimal("2.30"));
		rate.put("TotalBrutto", new BigDecimal(total));
		vat.add(rate);
		receipt.put("Vat", vat);
		return receipt;
	}

	private static DataStruct line(String name, String price, String quantity, String total) {
		DataStruct line = new DataStruct();
		// Every line uses product 1.
		line.put("ProductId", 1);
		line.put("Name", name);
		line.put("Price", new BigDecimal(price));
		line.put("Quantity", new BigDecimal(quantity));
		line.put("VatRate", new BigDecimal("23"));
		line.put("TotalBrutto", new BigDecimal(total));
		return line;
	}

	private static List<DataRecord> rows(RecordCursor cursor) throws DataException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		try {
			// The cursor is read to its end and closed in finally, even if a record fails to load.
			while (cursor.next()) {
				rows.add(cursor.getRecord());
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
