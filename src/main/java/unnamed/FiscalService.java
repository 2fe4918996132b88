package unnamed;

/**
 * The fiscal printer as the program drives it.
 */
public interface FiscalService {

    /**
     * Whether the printer accepts several receipts open at once.
     */
    boolean isMultipleReceiptsAllowed();

    /**
     * Prints the fiscal receipt of the lines (name, quantity, unit price, value after the line's
     * discounts, VAT rate), with its total and payments, reporting the printout to the listener,
     * and gives the receipt's number in the printer's memory.
     */
    int printReceipt(SaleLine[] lines, Amount total, PaymentLine[] payments, PrintingListener listener)
            throws DeviceException;

    /**
     * Brings the printer's state (open receipt, totals) in line with the program's.
     */
    void synchronize() throws DeviceException;

    /**
     * Prints the periodic fiscal report for the days from {@code from} to {@code to}.
     */
    void printPeriodicReport(DateFormatter from, DateFormatter to, ReportMode mode) throws DeviceException;

    /**
     * Prints the cashier's shift report when the cashier logs out, with or without the billing,
     * passing the caller's hint for the printer command.
     */
    void printShiftReport(boolean billing, String fiscalCommandHint) throws DeviceException;

    /**
     * Prints the daily fiscal (Z) report and gives its figures as {@link DailyReportBuilder#saveDailyReport}
     * reads them: fiscalReportNumber, receiptCount and totalizers, one a VAT rate (rate, isTaxFree,
     * brutto, vat).
     */
    org.json.JSONObject printDailyReport() throws DeviceException;

    /**
     * Unlike the printing methods, the model checks declare no DeviceException, so callers need no
     * handling for them.
     */
    boolean isMplModel();

    boolean isXModel();

    /**
     * The additional discount lines defined in the printer.
     */
    DiscountLine[] getDiscountLines();
}
