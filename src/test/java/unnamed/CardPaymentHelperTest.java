package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The app payment's printouts as the service sends them: the confirmation lines by their format
 * codes (spaced, masked, bold split to the bold width, the skipped ones) and the day report built
 * from the payments and their refunds, newest first.
 */
class CardPaymentHelperTest {

	@Test
	void confirmationLinesFollowTheirFormatCodes() {
		// The last two arguments are the line widths, and the bold text is split at the bold width
		// of 4. LU is masked to ****, while LG, the unknown LX and the line without quotes give no
		// line.
		ReceiptLine[] lines = CardPaymentHelper.buildReceiptLines(new String[] { "LE\"Sklep\"", "LU\"1234\"", "LG\"grafika\"",
				"LN\"ABCDEFGH\"", "LX\"nieznany\"", "bez cudzysłowu", "L\"koniec\"" }, 10, 4);
		assertEquals(List.of("Sklep", "****", "ABCD", "EFGH", "koniec"), Arrays.stream(lines).map(ReceiptLine::getText).toList());
	}

	@Test
	void dayReportListsThePaymentsNewestFirstWithTheirRefunds() throws Exception {
		// Amounts are sent in hundredths: 320 prints as 3.20 PLN.
		PaymentResponse payments = new PaymentResponse(200, "[{\"paymentId\":1000,\"method\":\"BLIK\",\"documentId\":\"7\","
				+ "\"paymentAmount\":320,\"currency\":\"PLN\",\"status\":\"FULLY_COMPLETED\",\"createdDate\":\"2026-12-12 10:00:00\","
				+ "\"refunds\":[{\"refundId\":1001,\"status\":\"FULLY_COMPLETED\",\"createdDate\":\"2026-12-12 11:00:00\"}]},"
				+ "{\"paymentId\":1002,\"method\":\"APPLICATION\",\"documentId\":\"8\",\"paymentAmount\":150,\"currency\":\"PLN\","
				+ "\"status\":\"REJECTED\",\"createdDate\":\"2026-12-12 12:00:00\"}]");
		List<String> report = Arrays.stream(CardPaymentHelper.buildTransactionReport(payments, 40, 20)).map(ReceiptLine::getText).toList();
		assertEquals("RAPORT TRANSAKCJI", report.get(0));
		// The report is newest first, so 1002 comes before 1000. APPLICATION is cut to APPL, every
		// line is padded to the width of 40, and the refund shows the 3.20 of its payment.
		assertEquals(List.of("APPL   2026-12-12 12:00:00      1.50 PLN", "REJECTED 8                          1002", "--- ",
				"BLIK   2026-12-12 10:00:00      3.20 PLN", "FULLY_COMPLETED 7                   1000",
				"Zwrot: 2026-12-12 11:00:00      3.20 PLN", "FULLY_COMPLETED                     1001", "--- "), report.subList(3, 11));
	}
}
