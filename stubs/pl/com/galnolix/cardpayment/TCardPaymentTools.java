// Stand-in for the maker's card-payment library: the printouts of card operations (the slip of a
// kind, in the copies the print mode asks for, plain line printouts and the day report), sent to
// the card printer, and the cashback question of a sale.
package pl.com.galnolix.cardpayment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Amount;
import unnamed.Amounts;
import unnamed.ReceiptLine;

public final class TCardPaymentTools {

    private TCardPaymentTools() {
    }

    /** One slip of the kind; with copy, the cardholder's copy. */
    public static void print(ICardPaymentPrinter.PRINT_TYPE type, ICardPaymentPrinter printer, ReceiptLine[] data,
            boolean copy) throws ECardPaymentPrinterException {
        printer.printCardPaymentDocument(slip(type, data, copy));
    }

    /** The slip of the kind in the copies of the print mode (none, the original, or both). */
    public static void print(ICardPaymentPrinter.PRINT_MODE mode, ICardPaymentPrinter.PRINT_TYPE type,
            ICardPaymentPrinter printer, int printOptions, ReceiptLine[] data, ICardPaymentVisualEditorListener listener)
            throws ECardPaymentPrinterException {
        if (mode == ICardPaymentPrinter.PRINT_MODE.NONE) {
            return;
        }
        print(type, printer, data, false);
        if (mode == ICardPaymentPrinter.PRINT_MODE.ORIGINAL_AND_COPY) {
            print(type, printer, data, true);
        }
    }

    /** The cashier's and the shop's printouts given as lines, in the copies of the print mode. */
    public static void print(ICardPaymentPrinter.PRINT_MODE mode, ICardPaymentPrinter printer, ReceiptLine[] client,
            ReceiptLine[] shop, ICardPaymentVisualEditorListener listener) throws ECardPaymentPrinterException {
        if (mode == ICardPaymentPrinter.PRINT_MODE.NONE) {
            return;
        }
        if (shop.length > 0) {
            printer.printCardPaymentDocument(shop);
        }
        if (client.length > 0 && mode == ICardPaymentPrinter.PRINT_MODE.ORIGINAL_AND_COPY) {
            printer.printCardPaymentDocument(client);
        }
    }

    /**
     * The cashback of a sale: none when the limit is zero or the customer wants none, else the amount
     * asked, refused above the limit.
     */
    public static Amount processCashback(ICardPaymentVisualEditorListener listener, ICardPaymentEditor editor, Amount limit)
            throws ECardPaymentException {
        if (limit.signum() <= 0 || editor.getDirection() != ICardPaymentEditor.CP_Direction.CPD_Sale
                || !listener.getYesNo("Czy zapłata z wypłatą gotówki (CashBack)?")) {
            return null;
        }
        ICardPaymentVisualEditorListener.IVEExtInfo info = listener.getExtInfo(ICardPaymentVisualEditorListener.EVEDialogType.OkCancel,
                "", "Podaj kwotę wypłaty CashBack", null, ICardPaymentVisualEditorListener.EVEInputMode.Amount, 10, 0,
                ICardPaymentVisualEditorListener.EVEAuthorityLevel.OPERATOR, null);
        if (info == null || info.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Ok) {
            return null;
        }
        Amount cashback = Amounts.of(info.getResultText());
        if (cashback.signum() <= 0 || cashback.compareTo(limit) > 0) {
            throw new ECardPaymentException("Kwota wypłaty CashBack poza limitem " + limit.format("0.00") + " zł.");
        }
        return cashback;
    }

    public static void printDailyReport(ICardPaymentVisualEditorListener listener, ICardPaymentPrinter printer,
            TCardPaymentDailyReportData.TEFTDailyReportPrintableData report, ICardPaymentPrinter.REPORT_MODE mode)
            throws ECardPaymentPrinterException {
        listener.setMessage("Trwa wydruk raportu...");
        printer.printCardPaymentDailyReport(report, mode);
    }

    public static void print(ICardPaymentPrinter printer, ReceiptLine[] lines) throws ECardPaymentPrinterException {
        printer.printCardPaymentDocument(lines);
    }

    private static ReceiptLine[] slip(ICardPaymentPrinter.PRINT_TYPE type, ReceiptLine[] data, boolean copy) {
        List<ReceiptLine> lines = new ArrayList<>();
        lines.add(new ReceiptLine(Messages.getInstance().getString("TCardPaymentTools.Platnosc_karta"), true, true));
        switch (type) {
        case DECLINE:
            lines.add(new ReceiptLine("TRANSAKCJA ODRZUCONA", true, true));
            break;
        case NON_APPROVAL:
            lines.add(new ReceiptLine("TRANSAKCJA NIEZATWIERDZONA", true, true));
            break;
        default:
            lines.add(new ReceiptLine("TRANSAKCJA ZAAKCEPTOWANA", true, true));
            break;
        }
        lines.addAll(Arrays.asList(data));
        if (type == ICardPaymentPrinter.PRINT_TYPE.SIGNATURE && !copy) {
            lines.add(new ReceiptLine("Podpis posiadacza karty: ..................", false, true));
        } else if (type == ICardPaymentPrinter.PRINT_TYPE.PIN) {
            lines.add(new ReceiptLine("Transakcja potwierdzona PIN-em", false, true));
        }
        lines.add(new ReceiptLine(copy ? "KOPIA DLA KLIENTA" : "ORYGINAŁ", false, true));
        return lines.toArray(new ReceiptLine[0]);
    }
}
