// Stand-in for the maker's card-payment library: the printer of the card slips and reports.
package pl.com.galnolix.cardpayment;

import unnamed.ReceiptLine;

public interface ICardPaymentPrinter {

    /** Which copies of a slip are printed. */
    enum PRINT_MODE {
        NONE, ORIGINAL, ORIGINAL_AND_COPY
    }

    /** The kind of slip: to be signed, confirmed by PIN, declined, or not approved. */
    enum PRINT_TYPE {
        SIGNATURE, PIN, DECLINE, NON_APPROVAL
    }

    enum REPORT_MODE {
        UNKNOWN
    }

    /**
     * Readies the printer for a card printout (the printout of the receipt in progress is put
     * aside); fails when the printer cannot print.
     */
    void freePrinter(boolean cut, boolean accepted, String text) throws ECardPaymentPrinterException;

    /** Prints the lines of one card printout. */
    void printCardPaymentDocument(ReceiptLine[] lines) throws ECardPaymentPrinterException;

    void printCardPaymentDailyReport(TCardPaymentDailyReportData.TEFTDailyReportPrintableData report, REPORT_MODE mode)
            throws ECardPaymentPrinterException;

    int getCardPaymentDocumentNormalLineLenght();

    int getCardPaymentDocumentBoldLineLenght();
}
