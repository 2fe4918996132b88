/*
 * Drives FiscalDocumentProcessor directly on JSON documents assembled in the test and checks the
 * rows it writes to the database. LINE is a format template for one product line. start clears the
 * rows the test creates and logs the cashier in before any test runs; stop clears them again. The
 * receipt check compares counts taken before and after, so receipts left by earlier runs don't
 * affect it. The product and invoice checks expect exactly one row, so they rely on cleanUp having
 * removed earlier copies.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The pay-at-pump station's e-documents (nothing in the program hands them over yet, so the
 * processor is run directly after the start): an e-receipt is sold, paid by card and saved as a
 * receipt, a product it names that the database lacks made from its line; an e-invoice is saved as
 * a VAT invoice of its number to the buyer of its NIP, made from its data.
 */
class EDocumentTest {

	/**
	 * Takes five values: the name, the EAN, the quantity, the unit price, and raw JSON placed just
	 * before the closing brace, which is either empty or a rebatesMarkups member starting with a
	 * comma.
	 */
	private static final String LINE = "{\"type\":\"PRODUCT\",\"productOrServiceName\":\"%s\",\"EAN\":\"%s\",\"CN\":\"\",\"SKU\":\"\","
			+ "\"unitOfMeasure\":\"szt.\",\"quantity\":\"%s\",\"unitPrice\":\"%s\"%s}";
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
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
		PosTestSupport.execute(url, "DELETE FROM StockDocument WHERE DocNumber = 'FV/7/2026'");
		PosTestSupport.execute(url, "DELETE FROM Customer WHERE Nip = '1234563218'");
		PosTestSupport.execute(url, "DELETE FROM Product WHERE Name = 'Nowy z dystrybutora'");
	}

	@Test
	void eReceiptIsSavedAndEInvoiceGoesToTheBuyerOfItsNip() throws Exception {
		// The receipt is found by its document token in Comment and by its expected total.
		String receipts = "SELECT COUNT(*) FROM Receipt WHERE Type = 1 AND Comment = 'tok-1' AND TotalBrutto = 8.50";
		int before = PosTestSupport.count(receipts);
		// The document carries receiptNumber and the second one invoiceNumber, and the test
		// expects a receipt from the first and an invoice from the second.
		new FiscalDocumentProcessor(AppFlags.getLogger(), "e-1", new JSONObject("{\"documentToken\":\"tok-1\",\"fiscalDeviceUniqueNumber\":\"ABC1\","
				+ "\"receiptNumber\":\"17\",\"nonFiscalDocument\":{\"lines\":["
				+ String.format(LINE, "Woda", "5900000000017", "2", "2.50", ",\"rebatesMarkups\":[{\"value\":\"-0.50\"}]") + ","
				+ String.format(LINE, "Nowy z dystrybutora", "5909990000011", "1", "4.00", "") + "]}}")).process();
		// 2 x 2.50 - 0.50 + 4.00, the new product's line at its document price
		assertEquals(before + 1, PosTestSupport.count(receipts));
		// The product that was missing must be created with its EAN as a barcode and its unitPrice
		// 4.00 as Price1.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM Product p JOIN Barcode b USING (ProductId)"
				+ " WHERE p.Name = 'Nowy z dystrybutora' AND b.Code = '5909990000011' AND p.Price1 = 4.00"));

		new FiscalDocumentProcessor(AppFlags.getLogger(), "e-2", new JSONObject("{\"documentToken\":\"tok-2\",\"fiscalDeviceUniqueNumber\":\"ABC1\","
				+ "\"invoiceNumber\":\"FV/7/2026\",\"nonFiscalDocument\":{\"lines\":[" + String.format(LINE, "Sok", "5900000000024", "1", "3.20", "")
				+ "],\"metadata\":{\"consumerTIN\":\"1234563218\",\"consumerName\":\"Firma E\",\"consumerAddress\":{\"street\":\"Polna\","
				+ "\"number\":\"1\",\"apartment\":\"2\",\"postalCode\":\"00-001\",\"postCity\":\"Warszawa\",\"city\":\"Warszawa\","
				+ "\"regionOrState\":\"mazowieckie\",\"country\":\"PL\"}}}}")).process();
		// The invoice is found by its number and joined to a customer whose NIP and name come from
		// the document's metadata.
		assertEquals(1, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument d JOIN Customer c ON c.CustomerId = d.CustomerId"
				+ " WHERE d.DocumentType = 31 AND d.DocNumber = 'FV/7/2026' AND c.Nip = '1234563218' AND c.Name = 'Firma E'"));
	}

	@Test
	void documentWithoutItsDataOrBuyerNipIsRefused() throws Exception {
		assertEquals("Brak danych dokumentu - nonFiscalDocument", assertThrows(Exception.class, () -> new FiscalDocumentProcessor(
				AppFlags.getLogger(), "e-3", new JSONObject("{\"receiptNumber\":\"18\"}")).process()).getMessage());
		// The count is taken before the refused invoice and compared after it, to show that no
		// document was written.
		int invoices = PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocumentType = 31");
		// Without metadata there is no consumerTIN, so the invoice is refused.
		assertEquals("Brak NIP klienta", assertThrows(Exception.class, () -> new FiscalDocumentProcessor(AppFlags.getLogger(), "e-4",
				new JSONObject("{\"invoiceNumber\":\"FV/8/2026\",\"nonFiscalDocument\":{\"lines\":["
						+ String.format(LINE, "Sok", "5900000000024", "1", "3.20", "") + "]}}")).process()).getMessage());
		assertEquals(invoices, PosTestSupport.count("SELECT COUNT(*) FROM StockDocument WHERE DocumentType = 31"));
	}
}
