/*
 * Saves currencies and daily reports straight through the application's services against the test
 * database, then reads back what was stored. The static setup clears rows left by earlier runs and
 * prepares the VAT rates before the manager session starts. The currency test goes through the
 * service's cache, by id and by uuid. The daily-report tests build report JSON with report and
 * totalizer, and find the stored row with listed, which scans the report list by fiscal report
 * number.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The currencies of the database the start registers (its currency table, CurrencyService) and
 * the daily report saved after the fiscal daily report, with the manager logged in: a currency
 * saved reaches the cache by its change event and is read back converted from its record; a
 * daily report saved is listed with its totals; the refusals of each.
 */
class CurrencyAndDailyReportTest {

	static String url;

	@BeforeAll
	static void start() throws Exception {
		url = PosTestSupport.databaseUrl();
		// The cleanup runs before the manager starts, so the application starts without a leftover
		// USD or reports 9901–9903. Report lines are deleted before their reports because they are
		// picked by those reports' ids. The 8% rate is ensured and 3.5% removed, so an 8%
		// totalizer saves and a 3.5% one is unknown.
		PosTestSupport.execute(url, "DELETE FROM Currency WHERE Code = 'USD';"
				+ "DELETE FROM DailyReportLine WHERE DailyReportId IN (SELECT DailyReportId FROM DailyReport"
				+ " WHERE FiscalReportNumber IN (9901, 9902, 9903));"
				+ "DELETE FROM DailyReport WHERE FiscalReportNumber IN (9901, 9902, 9903);"
				+ "INSERT INTO VatRate (Value, Symbol) SELECT 8, 'B' WHERE NOT EXISTS (SELECT 1 FROM VatRate WHERE Value = 8);"
				+ "DELETE FROM VatRate WHERE Value = 3.5");
		PosTestSupport.startAsManager();
	}

	@Test
	void aSavedCurrencyReachesTheCacheAndIsReadBack() throws Exception {
		// The cast assumes the database hands out its currencies as a CurrencyService.
		CurrencyService currencies = (CurrencyService) AppFlags.getDatabase().getCurrencies();
		String uuid = UUID.randomUUID().toString();
		DataStruct record = new DataStruct();
		record.put("Code", "USD");
		record.put("Name", "Dolar amerykański");
		record.put("IsDefault", 0);
		record.put("Uuid", uuid);
		Currency dollar = new StoredCurrency(record);

		currencies.saveCurrency(dollar);

		// codes is rebuilt on each call, so every check reads the currency list as it is at that
		// moment.
		assertTrue(codes(currencies).contains("USD"));
		assertTrue(codes(currencies).contains("EUR"));
		assertEquals("PLN", currencies.getDefaultCurrencyCode());
		assertEquals("Dolar amerykański", currencies.loadCurrency(dollar.getId()).getName());
		assertEquals("USD", currencies.findCurrency(uuid).getCode());

		currencies.deleteCurrency(dollar.getId());
		assertTrue(!codes(currencies).contains("USD"));
		// Once deleted, the old id no longer loads: loadCurrency throws instead of returning null.
		assertThrows(CategoryStorageException.class, () -> currencies.loadCurrency(dollar.getId()));
	}

	@Test
	void aSavedDailyReportIsListedWithItsTotals() throws Exception {
		// Worked totals: an 8% totalizer of brutto 108 with VAT 8, plus a tax-free one of 50 with
		// VAT 0 and rate -1, list as BruttoValue 158 and VatValue 8. The receipt count 12 comes
		// from report.
		DailyReportBuilder.saveDailyReport(report(9901, totalizer(108, 8, 8, false), totalizer(50, 0, -1, true)));

		DataRecord listed = listed(9901);
		assertEquals(12, listed.getInteger("ReceiptCount"));
		assertEquals("Kierownik", listed.getString("Name"));
		// compareTo ignores scale, so a stored 158.00 still matches 158, where BigDecimal.equals
		// would fail.
		assertEquals(0, new BigDecimal("158").compareTo(listed.getDecimal("BruttoValue")));
		assertEquals(0, new BigDecimal("8").compareTo(listed.getDecimal("VatValue")));
	}

	@Test
	void aReportWithARateNotInTheDatabaseOrAWrongTaxFreeRateIsNotSaved() throws Exception {
		// Rate 3.5 was deleted at start, so this report names a rate the database lacks. The
		// second report marks a 5% totalizer as tax-free, which is refused with its own message.
		Exception unknown = assertThrows(Exception.class,
				() -> DailyReportBuilder.saveDailyReport(report(9902, totalizer(103.5, 3.5, 3.5, false))));
		assertTrue(unknown.getMessage().startsWith("Brak stawki VAT w bazie"));
		Exception taxFree = assertThrows(Exception.class,
				() -> DailyReportBuilder.saveDailyReport(report(9903, totalizer(105, 5, 5, true))));
		assertTrue(taxFree.getMessage().startsWith("Zle oznaczenie zwolnionej stawki VAT"));
		// Neither refusal left a row behind.
		assertEquals(null, listed(9902));
		assertEquals(null, listed(9903));
	}

	private static java.util.List<String> codes(CurrencyService currencies) {
		return Arrays.stream(currencies.getCurrencies()).map(Currency::getCode).toList();
	}

	/**
	 * Every report gets 12 receipts; the totalizers keep the order they are passed in.
	 */
	private static JSONObject report(int number, JSONObject... totalizers) {
		return new JSONObject().put("fiscalReportNumber", number).put("receiptCount", 12)
				.put("totalizers", new JSONArray(totalizers));
	}

	private static JSONObject totalizer(double brutto, double vat, double rate, boolean taxFree) {
		return new JSONObject().put("brutto", brutto).put("vat", vat).put("rate", rate).put("isTaxFree", taxFree);
	}

	/**
	 * The row of the daily-report list with the fiscal report number; null when there is none.
	 */
	private static DataRecord listed(int number) throws Exception {
		// The first row with the number wins; a number not in the list gives null.
		DataList reports = AppFlags.dataContext().getReportDatabase().readDailyReports();
		for (int i = 0; i < reports.size(); i++) {
			DataRecord report = (DataRecord) reports.get(i);
			if (report.getInteger("FiscalReportNumber") == number) {
				return report;
			}
		}
		return null;
	}
}
