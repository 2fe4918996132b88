// Stand-in for the maker's card-payment library: the printouts of card operations (the slip of a
// kind, in the copies the print mode asks for, and plain line printouts), sent to the card
// printer.
package pl.com.galnolix.cardpayment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
