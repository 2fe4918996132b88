/*
 * Checks the cashier's VAT invoice buttons by driving the sale window and then reading the
 * database and captured printouts. Before the tests run, the class adds three buttons from slot
 * 150 and logs in as cashier; after they run, it removes slots 150 to 152 again. The tests share
 * the form printer's captured printouts and the database URL, and run in their declared order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SaleWindow.*;

import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The cashier's VAT invoice buttons: the buyer put on the open receipt by the NIP
 * (RcptOperType_CustomerNip), the receipt saved as a VAT invoice to that buyer
 * (RcptOperType_InvoiceVATSave) and found in the list SpecBtn_InvoiceVATReprint opens; a
 * discounted receipt's invoice at the receipt's prices, printed with its total; a wrong NIP is
 * refused.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VatInvoiceButtonsTest {

	/** The printouts, the form printer's among them. */
	private static final List<String> printed = SaleWindow.printed(Logger.getLogger(LogFormPrinter.class.getName()));

	/**
	 * Counts type-31 documents whose buyer has the NIP typed in the first test, written as digits
	 * without dashes.
	 */
	private static final String INVOICES = "SELECT COUNT(*) FROM StockDocument d JOIN Customer c ON c.CustomerId = d.CustomerId"
			+ " WHERE d.DocumentType = 31 AND c.Nip = '5260001246'";
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// Removes buttons left in slots 150 to 152 by an earlier run before the three are added.
		cleanUp();
		SaleWindow.addButtons(url, 150,
				"NIP nabywcy", "RcptOperType_CustomerNip",
				"Zapisz fakturę VAT", "RcptOperType_InvoiceVATSave",
				"Wydruk faktury VAT", "SpecBtn_InvoiceVATReprint");
		SaleWindow.loginAsCashier();
	}

	@AfterAll
	static void stop() throws Exception {
		// The URL stays null if finding the database failed in start, and then there is nothing to
		// remove.
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		SaleWindow.removeButtons(url, 150, 152);
	}

	@Test
	@Order(1)
	void receiptIsSavedAsVatInvoiceToTheBuyerOfTheNip() throws Exception {
		// Taking the count first lets the assertion expect exactly one new invoice, whatever
		// invoices were there already.
		int before = PosTestSupport.count(INVOICES);
		press("Nowy paragon");
		type("5900000000017");
		press("NIP nabywcy");
		// The NIP is typed with dashes, while the INVOICES query matches it as plain digits.
		answerInput("526-000-12-46");
		press("Zapisz fakturę VAT");
		PosTestSupport.answerMessage("Zapisano dokument");
		assertEquals(before + 1, PosTestSupport.count(INVOICES));
		press("Wydruk faktury VAT");
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		// Passing true waits until a row whose Klient column shows the buyer's name appears.
		PosTestSupport.waitForRow(list, "Klient", "Firma Testowa Sp. z o.o.", true);
		PosTestSupport.closeList(list);
	}

	@Test
	@Order(2)
	void invoiceTakesTheReceiptsPricesAfterItsDiscountAndPrintsItsTotal() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		type("5900000000024");
		type("5900000000024");
		type("2000000000015");
		// 8.90 less the card's customer's 5%
		assertEquals("Razem: 8.45", total());
		// Clearing the list leaves only this save's printouts to search.
		printed.clear();
		press("Zapisz fakturę VAT");
		PosTestSupport.answerMessage("Zapisano dokument");
		// The sum is scaled to grosze, so 8.45 is checked as 845, on the newest type-31 document.
		assertEquals(845, PosTestSupport.count("SELECT SUM(CorrectedTotalRetailBrutto * 100) FROM StockDocumentItem"
				+ " WHERE DocId = (SELECT MAX(DocId) FROM StockDocument WHERE DocumentType = 31)"));
		assertTrue(printed.contains("Form printer: ds_General.uf_DocValueTotal = 8.45"), printed.toString());
	}

	@Test
	@Order(3)
	void wrongNipIsRefused() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		press("NIP nabywcy");
		answerInput("526-000-12-47");
		// This NIP differs from the accepted one only in its last digit, and the test passes once
		// the refusal message is answered.
		PosTestSupport.answerMessage("Niepoprawny NIP nabywcy");
	}
}
