/*
 * Builds and stores the daily fiscal report, and collects last-shift figures for display.
 * saveDailyReport loads every VAT rate from the DAO and checks each JSON totalizer against them
 * with checkVatRate. It then turns the totalizers into pairs, then into database structs, adds the
 * report number, receipt count and operator id, and writes one record to the report database. A
 * single bad totalizer or a missing operator aborts the save before anything is written.
 * buildShiftReport reads the current operator's shift status and, for an open or closed shift,
 * flattens the last shift's summary into mostly string JSON values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ShiftSummary;

/**
 * Klasa wykorzystywana do zbierania danych niezbędnych do raportu dobowego.
 */
public class DailyReportBuilder {

    /**
     * Zapisuje dzienny raport Z do bazy danych do późniejszego wydruku.
     * 
     * @param reportData Dane dla raportu
     * @throws Exception Jeśli wystąpił problem podczas odczytu danych lub zapisu
     * 
     */
    public static void saveDailyReport(JSONObject reportData) throws Exception {
        ReportDatabase posDatabase = AppFlags.dataContext().getReportDatabase();

        DataStruct reportDataStruct = new DataStruct();
        DataArray fiscalValuesDataArray = new DataArray(DataType.STRUCT);

        // Dane do sprawdzenia stawek
        List<TotalizerRecord> totalizerRecords = new ArrayList<>();
        // The iterator's items are checked one by one: null entries and objects that are not
        // VatRate are skipped, so the list holds only real rates.
        java.util.Iterator<VatRate> vatRates = AppFlags.dataContext().getVatRateDao().getAll();

        while (vatRates.hasNext()) {
            Object obj = vatRates.next();
            if (obj != null) {
                if (obj instanceof VatRate) {
                    VatRate vatRate = (VatRate) obj;
                    totalizerRecords.add(new TotalizerRecord(
                        vatRate.getId(),
                        vatRate.getSymbol(),
                        vatRate.getRate(),
                        vatRate.getTaxFree()
                    ));
                }
            }
        }

        // org.json's getJSONArray throws JSONException when "totalizers" is absent or not an
        // array, and that exception leaves this method unchanged.
        JSONArray totalizers = reportData.getJSONArray("totalizers");
        TotalizerPair[] totalizerPairs = new TotalizerPair[totalizers.length()];

        for (int i = 0; i < totalizers.length(); i++) {
            JSONObject totalizer = totalizers.getJSONObject(i);

            // Missing or non-numeric keys fall back to 0.0. A totalizer with only "brutto"
            // therefore has VAT 0 and rate 0, and must then match a rate of 0 in the database
            // unless it is marked tax-free.
            Amount bruttoValue = Amounts.of(totalizer.optDouble("brutto", 0.0));
            Amount vatValue = Amounts.of(totalizer.optDouble("vat", 0.0));
            Amount vatRate = Amounts.of(totalizer.optDouble("rate", 0.0));
            boolean isVatRateTaxFree = totalizer.optBoolean("isTaxFree", false);

            // Validation runs before each pair is built, so the first invalid totalizer throws and
            // nothing is converted or written.
            checkVatRate(totalizerRecords, vatRate, isVatRateTaxFree);

            totalizerPairs[i] = TotalizerPairFactory.create(bruttoValue, vatValue, vatRate, isVatRateTaxFree);
        }

        try {
            if (false) {
                throw (DataException) null;
            }
            for (TotalizerPair pair : totalizerPairs) {
                DataStruct fiscalValueDataStruct = new DataStruct();

                // The pair's rate, gross and VAT values are wrapped as Amounts again and stored as
                // BigDecimal under fixed struct keys, one struct per totalizer in input order.
                Amount vatRateValue = Amounts.of(pair.getVatRate().getValue());
                Amount bruttoValue = Amounts.of(pair.getBrutto());
                Amount vatValue = Amounts.of(pair.getVat());
                Boolean isVatRateTaxFree = new Boolean(pair.getVatRate().isTaxFree());

                fiscalValueDataStruct.put("VatRateValue", vatRateValue.toBigDecimal());
                fiscalValueDataStruct.put("IsVatRateTaxFree", isVatRateTaxFree);
                fiscalValueDataStruct.put("VatValue", vatValue.toBigDecimal());
                fiscalValueDataStruct.put("BruttoValue", bruttoValue.toBigDecimal());

                fiscalValuesDataArray.add(fiscalValueDataStruct);
            }
        } catch (DataException dataException) {
            throw new Exception("Blad podczas zrzucania totalizerow do struktury bazodanowej");
        }

        UserSession _operator = (UserSession) AppFlags.dataContext().getShiftDatabase().getCurrentSession().getOperator();
        UserSession operator;

        // A missing operator is rethrown as a plain Exception with its own message, which stops
        // the save before the database write.
        try {
            operator = AppFlags.dataContext().getShiftDatabase().getCurrentSession().getOperator();
        } catch (NotFoundException e) {
            throw new Exception("Blad podczas odczytywania danych operatora dla raportu dobowego");
        }
        
        // Absent counters are stored as 0 rather than failing.
        reportDataStruct.put("FiscalReportNumber", Integer.valueOf(reportData.optInt("fiscalReportNumber", 0)));
        reportDataStruct.put("ReceiptCount", Integer.valueOf(reportData.optInt("receiptCount", 0)));
        reportDataStruct.put("OperatorId", operator.getId());
        reportDataStruct.put("FiscalValues", fiscalValuesDataArray);

        // The write happens only after every totalizer has passed validation and conversion; a
        // write failure is wrapped with its cause kept.
        try {
            posDatabase.writeDailyReport(reportDataStruct);
        } catch (ParameterWriteException parameterWriteException) {
            throw new Exception("Blad podczas zapisu rapotu dobowego", parameterWriteException);
        }

    }

    /**
     * Zbiera dane ostatniej zmiany; przy błędzie zwraca pusty obiekt.
     */
    public static JSONObject buildShiftReport() {
        // This object is returned whatever happens, so callers never receive null.
        JSONObject dailyReportData = new JSONObject();
        
        try {
            // The operator's id serves as the scope for every shift query below.
            ConfigScope confScope = AppFlags.dataContext().getShiftDatabase().getCurrentSession().getOperator().getId();
            SqlShiftService database = AppFlags.dataContext().getShiftDatabase();
            
            // Only the closed and open statuses produce data; any other status returns the empty
            // object.
            if(database.getShiftStatus(confScope) == ShiftStatus.st01_Closed ||
                    database.getShiftStatus(confScope) == ShiftStatus.st00_Open) {
                ShiftRecord lastShift = database.getShift(database.getLastShiftId(confScope), null);
                ShiftSummary shiftReportData = new ShiftSummary(lastShift);

                // Amounts are formatted with the "0.00" pattern, so a cash sale of 12.5 is shown
                // as "12.50"; the counts are turned into strings.
                dailyReportData.put("operatorName", shiftReportData.getOperator().getFirstName() + " " + shiftReportData.getOperator().getLastName());
                dailyReportData.put("dateTime", Clock.now().format("dd.MM.yyyy HH:mm"));
                dailyReportData.put("ecrNumber", shiftReportData.getEcrNumber());
                dailyReportData.put("shiftBeginTime", shiftReportData.getBeginTime().format("yyyy-MM-dd HH:mm:ss"));
                dailyReportData.put("shiftEndTime", shiftReportData.getEndTime().format("yyyy-MM-dd HH:mm:ss"));
                // Shift length and receipts per hour are both worked out from the same begin and
                // end times of the summary.
                dailyReportData.put("shiftLengthTime", ShiftTimeUtils.formatDuration(shiftReportData.getBeginTime(), shiftReportData.getEndTime()));
                dailyReportData.put("receiptPerHour", ShiftTimeUtils.receiptsPerHour(
                    shiftReportData.getReceiptCount(),
                    shiftReportData.getBeginTime(),
                    shiftReportData.getEndTime()
                ));
                dailyReportData.put("totalReceiptCount", String.valueOf(shiftReportData.getReceiptCount()));
                dailyReportData.put("totalCanceledReceiptCount", String.valueOf(shiftReportData.getCanceledReceiptCount()));
                dailyReportData.put("totalCashSale", shiftReportData.getCashSale().format("0.00"));
                dailyReportData.put("totalDeposit", shiftReportData.getDeposit().format("0.00"));
                dailyReportData.put("totalSale", shiftReportData.getTotalSale().format("0.00"));
                dailyReportData.put("totalDiscount", shiftReportData.getTotalDiscount().format("0.00"));
                dailyReportData.put("receiptWithDiscountCount", shiftReportData.getReceiptWithDiscountCount().toString());
                
            }
        } catch (Exception e) {
            
        }

        // An exception halfway through is swallowed, so the result can hold only the keys that
        // were put before the failure.
        return dailyReportData;
    }

    /**
     * Sprawdza czy stawki VAT są poprawne
     * @param totalizerRecords stawki VAT z bazy
     * @param vatRateValue wartość stawki
     * @param isVatRateTaxFree czy stawka zwolniona
     * @throws Exception Jeśli wystąpił problem
     */
    private static void checkVatRate(
        List<TotalizerRecord> totalizerRecords,
        Amount vatRateValue,
        boolean isVatRateTaxFree
    ) throws Exception {
        
        // A tax-free totalizer is not looked up in the database. Its rate must be exactly -1 or 0,
        // so rate 0 passes and rate 23 throws.
        if (isVatRateTaxFree) {
            // Stawka zwolniona musi mieć wartość -1 lub 0
            if (!(vatRateValue.equals(Amounts.of("-1")) || vatRateValue.equals(Amounts.of("0")))) {
                throw new Exception("Zle oznaczenie zwolnionej stawki VAT: rate[" + vatRateValue.format("0.00") +"] + isTaxFree[" + isVatRateTaxFree +"]");
            }
        } else {
            // A taxable rate passes if any database record has an equal rate. The record's own
            // tax-free flag is not compared, so 23 matches a record with rate 23.
            boolean found = false;

            for (TotalizerRecord vatRate : totalizerRecords) {
                if (vatRate.rate.equals(vatRateValue)) {
                    found = true;
                    break;
                }
            }

            // The message shows the rate with two decimals, for example "rate[8.00]".
            if (!found)
                throw new Exception("Brak stawki VAT w bazie: rate[" + vatRateValue.format("0.00") + "] + isTaxFree[" + isVatRateTaxFree + "]");
        }
    }
    
}
