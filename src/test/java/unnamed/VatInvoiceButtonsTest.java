package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.SaleWindow.*;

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
 * (RcptOperType_InvoiceVATSave) and found in the list SpecBtn_InvoiceVATReprint opens; a wrong
 * NIP is refused.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VatInvoiceButtonsTest {

	private static final String INVOICES = "SELECT COUNT(*) FROM StockDocument d JOIN Customer c ON c.CustomerId = d.CustomerId"
			+ " WHERE d.DocumentType = 31 AND c.Nip = '5260001246'";
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		cleanUp();
		PosTestSupport.execute(url, "INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES"
				+ " ('Kasjer', 1, 150, 'NIP nabywcy', 'RcptOperType_CustomerNip'),"
				+ " ('Kasjer', 1, 151, 'Zapisz fakturę VAT', 'RcptOperType_InvoiceVATSave'),"
				+ " ('Kasjer', 1, 152, 'Wydruk faktury VAT', 'SpecBtn_InvoiceVATReprint')");
		PosTestSupport.login(PosTestSupport.start(), "Kasjer", "2");
		PosTestSupport.waitUntil(AppSettings.getMainFrame()::isShowing);
	}

	@AfterAll
	static void stop() throws Exception {
		if (url != null) {
			cleanUp();
		}
	}

	private static void cleanUp() throws Exception {
		PosTestSupport.execute(url, "DELETE FROM CashierButton WHERE CashierName = 'Kasjer' AND Position IN (150, 151, 152)");
	}

	@Test
	@Order(1)
	void receiptIsSavedAsVatInvoiceToTheBuyerOfTheNip() throws Exception {
		int before = PosTestSupport.count(INVOICES);
		press("Nowy paragon");
		type("5900000000017");
		press("NIP nabywcy");
		answerInput("526-000-12-46");
		press("Zapisz fakturę VAT");
		PosTestSupport.answerMessage("Zapisano dokument");
		assertEquals(before + 1, PosTestSupport.count(INVOICES));
		press("Wydruk faktury VAT");
		RecordListWindow list = PosTestSupport.waitForWindow(RecordListWindow.class, RecordListWindow::isShowing);
		PosTestSupport.waitForRow(list, "Klient", "Firma Testowa Sp. z o.o.", true);
		PosTestSupport.closeList(list);
	}

	@Test
	@Order(2)
	void wrongNipIsRefused() throws Exception {
		press("Nowy paragon");
		type("5900000000017");
		press("NIP nabywcy");
		answerInput("526-000-12-47");
		PosTestSupport.answerMessage("Niepoprawny NIP nabywcy");
	}
}
