/*
 * Static helpers for the payment transaction. The prompt methods ask the cashier or customer,
 * through the visual editor listener, for a payment type, user ID, BLIK code or payment ID. The
 * status methods decide whether a response has reached an end state. The print methods turn
 * response print content or a raw transaction list into ReceiptLine arrays and send them to the
 * printer. Each prompt calls getExtInfo once and throws PaymentException when the listener returns
 * null, the dialog is not confirmed with Ok or Yes, or the required text is empty. The
 * authorization token is kept in a file under a directory given by the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;
import pl.com.galnolix.cardpayment.Messages;
import pl.com.galnolix.cardpayment.TCardPaymentTools;

public class CardPaymentHelper {

    /**
     * Asks for a numeric payment ID and returns it as an int. A null reply is treated as the
     * running interface not supporting prompts. That reply, any unconfirmed dialog and empty text
     * all end in PaymentException, so callers never get a value for an unanswered prompt.
     */
    protected static int askIdNumber(ICardPaymentVisualEditorListener listener) throws PaymentException {
        ICardPaymentVisualEditorListener.IVEExtInfo retInfo = listener.getExtInfo(
                ICardPaymentVisualEditorListener.EVEDialogType.OkCancel, 
                Messages.getInstance().getString("TCardPaymentTools.Platnosc_karta"), 
                "Podaj numer identyfikacyjny płatności", 
                null,
                ICardPaymentVisualEditorListener.EVEInputMode.Num, 
                18, 
                0, 
                ICardPaymentVisualEditorListener.EVEAuthorityLevel.CUSTOMER, 
                null);

        if (retInfo == null) {
            throw new PaymentException("Brak wsparcia pytań dla uruchomionego interfejsu");
        }

        // Only Ok and Yes count as confirmation, and any other dialog result aborts the prompt.
        if (retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Ok
                && retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Yes) {
            throw new PaymentException("Nie podano numer identyfikacyjnego");
        }

        if (retInfo.getResultText() == null || retInfo.getResultText().length() == 0) {
            throw new PaymentException("Nie podano numer identyfikacyjnego");
        } else {
            // Input that fails to parse becomes 0 rather than an error. A digit entry larger than
            // int can hold is rejected with PaymentException.
            String text = retInfo.getResultText();
            // For example, 3000000000 is above 2147483647 and is rejected here, while 2147483647
            // itself passes. The regex limits this check to all-digit text, so any other text goes
            // straight to the parse with its default of 0.
            if (text.matches("\\d+") && new java.math.BigInteger(text).compareTo(java.math.BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
                throw new PaymentException("Nieprawidłowy numer identyfikacyjny");
            }
            return StringUtils.parseIntOrDefault(text, 0);
        }
    }
    
    /**
     * Shows a menu whose entries come from the semicolon-separated list, then maps the chosen text
     * to a PaymentMethod.
     */
    protected static PaymentMethod askPaymentType(ICardPaymentVisualEditorListener listener) throws PaymentException {
        ICardPaymentVisualEditorListener.IVEExtInfo retInfo = listener.getExtInfo(
                ICardPaymentVisualEditorListener.EVEDialogType.MenuCancel, 
                "Typ płatności", 
                "Aplikacja;BLIK",
                null,
                ICardPaymentVisualEditorListener.EVEInputMode.None, 
                100, 
                0, 
                ICardPaymentVisualEditorListener.EVEAuthorityLevel.CUSTOMER, 
                null);

        if (retInfo == null) {
            throw new PaymentException("Brak wsparcia pytań dla uruchomionego interfejsu");
        }

        if (retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Ok
                && retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Yes) {
            throw new PaymentException("Nie wybrano typu płatności");
        }
        // Only the exact text BLIK selects BLIK. Any other confirmed result, including null text,
        // falls back to APPLICATION.
        if ("BLIK".equals(retInfo.getResultText())) {
            return PaymentMethod.BLIK;
        }

        return PaymentMethod.APPLICATION;
    }

    /**
     * Prompts only for APPLICATION payments. Any other method returns an empty string without
     * showing a dialog, which lets processSale call it unconditionally. The entered text is
     * returned as typed, without parsing.
     */
    protected static String askUserId(ICardPaymentVisualEditorListener listener, PaymentMethod paymentMethod) throws PaymentException {
        if (paymentMethod != PaymentMethod.APPLICATION) {
            return "";
        }
        ICardPaymentVisualEditorListener.IVEExtInfo retInfo = listener.getExtInfo(
                ICardPaymentVisualEditorListener.EVEDialogType.OkCancel, 
                Messages.getInstance().getString("TCardPaymentTools.Platnosc_karta"), 
                "Podaj numer identyfikacyjny użytkownika",
                null,
                ICardPaymentVisualEditorListener.EVEInputMode.Num, 
                18, 
                0, 
                ICardPaymentVisualEditorListener.EVEAuthorityLevel.CUSTOMER, 
                null);
                
        if (retInfo == null) {
            throw new PaymentException("Brak wsparcia pytań dla uruchomionego interfejsu");
        }

        if (retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Ok
                && retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Yes) {
            throw new PaymentException("Nie podano numer identyfikacyjnego");
        }

        if (retInfo.getResultText() == null || retInfo.getResultText().length() == 0) {
            throw new PaymentException("Nie podano numer identyfikacyjnego");
        } else {
            return retInfo.getResultText();
        }
    }

    /**
     * Mirrors askUserId for BLIK: it prompts only when the method is BLIK and otherwise returns an
     * empty string. For a sale, exactly one of the user ID and the BLIK code is therefore
     * non-empty.
     */
    protected static String askBlikCode(ICardPaymentVisualEditorListener listener, PaymentMethod paymentMethod) throws PaymentException {
        if (paymentMethod != PaymentMethod.BLIK) {
            return "";
        }
        ICardPaymentVisualEditorListener.IVEExtInfo retInfo = listener.getExtInfo(
                ICardPaymentVisualEditorListener.EVEDialogType.OkCancel, 
                Messages.getInstance().getString("TCardPaymentTools.Platnosc_karta"), 
                "Podaj kod BLIK",
                null,
                ICardPaymentVisualEditorListener.EVEInputMode.Num, 
                9, 
                0, 
                ICardPaymentVisualEditorListener.EVEAuthorityLevel.CUSTOMER, 
                null);
                
        if (retInfo == null) {
            throw new PaymentException("Brak wsparcia pytań dla uruchomionego interfejsu");
        }

        if (retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Ok
                && retInfo.getDialogResult() != ICardPaymentVisualEditorListener.EVEDialogResult.Yes) {
            throw new PaymentException("Nie podano kodu BLIK");
        }

        if (retInfo.getResultText() == null || retInfo.getResultText().length() == 0) {
            throw new PaymentException("Nie podano kodu BLIK");
        } else {
            return retInfo.getResultText();
        }
    }

    /**
     * Used by the status-polling loops after an unexpected error. A Yes answer only resets the
     * message, so the loop tries again. No throws ECardPaymentException carrying the error text,
     * which ends the operation as declined.
     */
    protected static void confirmAfterError(ICardPaymentVisualEditorListener listener, Exception e) throws ECardPaymentException {
        if (listener.getYesNo("Wystąpił błąd: " + e.getLocalizedMessage() + ". Czy kontynuować weryfikację stanu operacji?")) {
            listener.setMessage("Przetwarzanie...");
        } else {
            throw new ECardPaymentException("Operacja odrzucona przez kasjera po błędzie: " + e.getLocalizedMessage());
        }
    }

    /**
     * These four statuses end polling, and any other status keeps it going. COMPLETED counts as
     * finished even though processSale still confirms it afterwards.
     */
    protected static boolean isOperationFinished(PaymentResponse resp) {
        PaymentStatus status = resp.getStatus();
        return status == PaymentStatus.FULLY_COMPLETED
                || status == PaymentStatus.COMPLETED
                || status == PaymentStatus.REJECTED
                || status == PaymentStatus.CANCELLED;
    }

    /**
     * Uses the same end states as isOperationFinished, but reads them from getRefundStatus at the
     * given index. processRefund passes the refund ID from the create-refund response as that
     * index.
     */
    protected static boolean isOperationFinishedAt(PaymentResponse resp, int index) {
        PaymentStatus status = resp.getRefundStatus(index);
        return status == PaymentStatus.FULLY_COMPLETED
                || status == PaymentStatus.COMPLETED
                || status == PaymentStatus.REJECTED
                || status == PaymentStatus.CANCELLED;
    }

    /**
     * Prints the payment confirmation as two documents in ORIGINAL_AND_COPY mode. The cashier
     * print content is passed as the first report and the general content as the second. Nothing
     * is printed when both yield no lines. Printer errors are shown to the cashier instead of
     * propagating, so a print failure leaves the payment outcome unchanged.
     */
    protected static void printOperationReport(ICardPaymentPrinter printer, ICardPaymentVisualEditorListener listener, PaymentResponse resp) {
        try {
            int normalReportLineLength = printer.getCardPaymentDocumentNormalLineLenght();
            int boldReportLineLength = printer.getCardPaymentDocumentBoldLineLenght();

            ReceiptLine[] clientReport = buildReceiptLines(
                    resp.getStringArray(PaymentResponse.KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT_FOR_CASHIER),
                    normalReportLineLength,
                    boldReportLineLength);

            ReceiptLine[] shopReport = buildReceiptLines(
                    resp.getStringArray(PaymentResponse.KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT),
                    normalReportLineLength,
                    boldReportLineLength);

            if (clientReport.length == 0 && shopReport.length == 0) {
                return;
            }

            // The second freePrinter flag is true only for FULLY_COMPLETED. Any other status
            // releases the printer with that flag false.
            if (resp.getStatus() == PaymentStatus.FULLY_COMPLETED) {
                printer.freePrinter(false, true, "");
            } else {
                printer.freePrinter(false, false, "");
            }

            TCardPaymentTools.print(
                    ICardPaymentPrinter.PRINT_MODE.ORIGINAL_AND_COPY,
                    printer, clientReport, shopReport, listener);

        } catch (ECardPaymentPrinterException e) {
            listener.showErrorMessage("Transakcja zakończona. Wydruk  z powodu problemu z drukarką.", e);
        }
    }
    
    /**
     * Refund counterpart of printOperationReport. The print content comes from getRefundValues for
     * the given index, and freePrinter always gets false flags whatever the status.
     */
    protected static void printTransactionAt(ICardPaymentPrinter printer, ICardPaymentVisualEditorListener listener, PaymentResponse resp, int index) {
        try {
            int normalReportLineLength = printer.getCardPaymentDocumentNormalLineLenght();
            int boldReportLineLength = printer.getCardPaymentDocumentBoldLineLenght();

            ReceiptLine[] clientReport = buildReceiptLines(
                    resp.getRefundValues(PaymentResponse.KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT_FOR_CASHIER, index),
                    normalReportLineLength,
                    boldReportLineLength);

            ReceiptLine[] shopReport = buildReceiptLines(
                    resp.getRefundValues(PaymentResponse.KEY_PAYMENT_CONFIRMATION_PRINT_CONTENT, index),
                    normalReportLineLength,
                    boldReportLineLength);

            if (clientReport.length == 0 && shopReport.length == 0) {
                return;
            }
            
            printer.freePrinter(false, false, "");

            TCardPaymentTools.print(
                    ICardPaymentPrinter.PRINT_MODE.ORIGINAL_AND_COPY,
                    printer, clientReport, shopReport, listener);

        } catch (ECardPaymentPrinterException e) {
            listener.showErrorMessage("Transakcja zakończona. Wydruk  z powodu problemu z drukarką.", e);
        }
    }

    /**
     * Prints the day report as a single document. An empty result, which is also what an
     * unparsable body gives, skips both freePrinter and printing.
     */
    protected static void printDayReport(ICardPaymentPrinter printer, ICardPaymentVisualEditorListener listener, PaymentResponse resp) {
        try {
            int normalReportLineLength = printer.getCardPaymentDocumentNormalLineLenght();
            int boldReportLineLength = printer.getCardPaymentDocumentBoldLineLenght();

            ReceiptLine[] transactionsReport = buildTransactionReport(
                    resp,
                    normalReportLineLength,
                    boldReportLineLength);

            if (transactionsReport.length == 0) {
                return;
            }
            
            printer.freePrinter(false, false, "");
            
            TCardPaymentTools.print(
                    printer,
                    transactionsReport);

        } catch (ECardPaymentPrinterException e) {
            listener.showErrorMessage("Transakcja zakończona. Wydruk  z powodu problemu z drukarką.", e);
        }
    }

    /**
     * Turns raw print lines into ReceiptLines. A usable line starts with L and contains a double
     * quote. The text before the first quote is the format code, and the text after it, minus the
     * final character, is the body. For example, LN"Total" gives format LN and body Total, printed
     * bold with spacing. Lines of any other shape, with a skipped or unknown format, or that throw
     * while parsing are dropped, so an empty array gives an empty result. report must not be null,
     * since its length is read outside the try.
     */
    protected static ReceiptLine[] buildReceiptLines(String[] report, int normalReportLineLength, int boldReportLineLength) {
        List<ReceiptLine> receiptLines = new ArrayList<>();
        for (int i = 0; i < report.length; i++) {
            String line = report[i];
            if (line.startsWith("L") && line.contains("\"")) {
                try {
                    String format = line.substring(0, line.indexOf("\""));
                    String body = line.substring(line.indexOf("\"") + 1, line.length()-1);
                    boolean applySpacing = false;
                    boolean applyBold = false;
                    // prefiks formatu decyduje o pogrubieniu i odstępach; LG, LQ i nieznane formaty są pomijane
                    if (format.equals("LG") || format.equals("LQ")) {
                        continue;
                    } else if (format.equals("LE")) {
                        applySpacing = true;
                    } else if (format.equals("LU")) {                       // treść ukryta gwiazdkami
                        // Each character other than a line terminator becomes an asterisk, so 1234
                        // prints as ****.
                        body = body.replaceAll(".", "*");
                    } else if (format.equals("LI")) {
                        // styl domyślny
                    } else if (format.equals("LN")) {
                        applyBold = true;
                        applySpacing = true;
                    } else if (format.contains("H")) {
                        applyBold = true;
                        applySpacing = true;
                    } else if (format.contains("W")) {
                        applyBold = true;
                        applySpacing = true;
                    } else if (format.equals("L")) {
                        // styl domyślny
                    } else {
                        continue;
                    }
                    // The body goes to splitEvery with the width that matches its style, and each
                    // piece becomes a ReceiptLine with that same style.
                    int charInLine = applyBold ? boldReportLineLength : normalReportLineLength;
                    for (String split : StringUtils.splitEvery(body, charInLine)) {
                        receiptLines.add(new ReceiptLine(split, applyBold, applySpacing));
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        return receiptLines.toArray(new ReceiptLine[receiptLines.size()]);
    }

    /**
     * Builds the day report from the raw response body, which must be a JSON array of payment
     * objects. The three header lines are added only after the array parses, so an invalid body
     * gives an empty result. Payments are listed from the last array element to the first: two
     * padded lines each, two more per refund, then a separator. Any exception, such as a missing
     * key or a method shorter than four characters, prints the stack trace and returns the lines
     * collected so far, which may end partway through a payment.
     */
    protected static ReceiptLine[] buildTransactionReport(
            PaymentResponse r,
            int normalReportLineLength, 
            int boldReportLineLength) {
        
        List<ReceiptLine> transactionsReport = new ArrayList<>();
        try {
            JSONArray transactions = new JSONArray(r.getRawBody());

            transactionsReport.add(new ReceiptLine("RAPORT TRANSAKCJI", true, true));
            // The date printed is the current date from Clock, not one taken from the
            // transactions.
            transactionsReport.add(new ReceiptLine("z dnia " + Clock.now().format("yyyy-MM-dd"), false, true));
            transactionsReport.add(new ReceiptLine("--- ", false, true));
            if (transactions.length() > 0) {
                for (int i = transactions.length() - 1; i >= 0; i--) {
                    JSONObject payment = transactions.getJSONObject(i);
                    
                    String createdDateP = payment.getString("createdDate");
                    String statusP = payment.getString("status");
                    // Only the first four characters of the method are shown, and a shorter method
                    // throws, which ends the report at this payment.
                    String methodP = payment.getString("method").substring(0, 4);
                    int paymentIdP = payment.getInt("paymentId");
                    String documentIdP = payment.getString("documentId");

                    int paymentAmount = payment.getInt("paymentAmount");
                    String currency = payment.getString("currency");

                    String line1 = padLine(methodP + "   " + createdDateP, formatAmount(paymentAmount) + " " + currency, normalReportLineLength);
                    transactionsReport.add(new ReceiptLine(line1, false, false));

                    String line2 = padLine(statusP + " " + documentIdP, Integer.toString(paymentIdP), normalReportLineLength);
                    transactionsReport.add(new ReceiptLine(line2, false, false));
                    if (payment.has("refunds")) {
                        JSONArray refunds = payment.getJSONArray("refunds");
                        for (int j = 0; j < refunds.length(); j++) {
                            JSONObject refund = refunds.getJSONObject(j);
                            
                            String createdDateR = refund.getString("createdDate");
                            String statusR = refund.getString("status");
                            // A refund without refundAmount or currency takes the parent payment's
                            // values.
                            int refundAmount = paymentAmount;
                            String return_currency = currency;
                            int refundIdR = refund.getInt("refundId");
                            
                            if (refund.has("refundAmount")) {
                                refundAmount = refund.getInt("refundAmount");
                            }
                            if (refund.has("currency")) {
                                return_currency = refund.getString("currency");
                            }
                            String line3 = padLine("Zwrot: " + createdDateR, formatAmount(refundAmount) + " " + return_currency, normalReportLineLength);
                            transactionsReport.add(new ReceiptLine(line3, false, false));
                            String line4 = padLine(statusR, Integer.toString(refundIdR), normalReportLineLength);
                            transactionsReport.add(new ReceiptLine(line4, false, false));
                        }
                    }
                    transactionsReport.add(new ReceiptLine("--- ", false, true));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return transactionsReport.toArray(new ReceiptLine[transactionsReport.size()]);
    }

    /**
     * Places str2 flush right after str1 within the line width. str2 is first cut to the width,
     * then str1 goes to pad with the remaining columns as both size arguments. For example, with
     * width 32 and str2 12.50 PLN (9 characters), str1 gets 23 columns. If str2 fills the whole
     * width, str1 gets zero.
     */
    private static String padLine(String str1, String str2, int normalReportLineLength) {
        str2 = StringUtils.truncate(str2, normalReportLineLength);
        return StringUtils.pad(str1, normalReportLineLength - str2.length(), normalReportLineLength - str2.length(), ' ') + str2;
    }

    /**
     * Turns an integer amount into two-decimal text by dividing by Amounts.HUNDRED at scale 2.
     * getAmountValue goes the other way: it multiplies by the same constant and reduces the result
     * with intValue.
     */
    protected static String formatAmount(int amount) {
        return Amounts.of(amount).divide(Amounts.HUNDRED, 2).format("0.00");
    }

    protected static int getAmountValue(Amount amount) {
        return amount.multiply(Amounts.HUNDRED).intValue();
    }

    /**
     * The token file name is appended directly to path, so path must end with a separator for the
     * file to land inside that directory.
     */
    protected static void saveToken(String path, String token) {
        writeFile(path, "hoppay_token.dat", token);
    }

    protected static String loadToken(String path) {
        return readFile(path, "hoppay_token.dat");
    }

    /**
     * Reads the file line by line and joins the lines without separators. A missing or unreadable
     * file leaves the builder empty, so the caller gets an empty string instead of an exception.
     */
    private static String readFile(String path, String name) {
        StringBuilder contentBuilder = new StringBuilder();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(new java.io.File(path + name)))) {
            String sCurrentLine;
            while ((sCurrentLine = reader.readLine()) != null) {
                contentBuilder.append(sCurrentLine);
            }
        } catch (Exception e) {

        }
        try {
            return contentBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates the directory, deletes any existing file and writes content as the whole new file.
     * Every failure is swallowed, so callers get no signal when the token was not stored.
     */
    private static void writeFile(String path, String name, String content) {
        try {
            new java.io.File(path).mkdirs();
            java.io.File file = new java.io.File(path + name);
            if (file.exists()) {
                file.delete();
            }
            java.io.FileWriter writer = new java.io.FileWriter(new java.io.File(path + name));
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            
        }
    }
}
