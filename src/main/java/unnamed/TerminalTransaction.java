/*
 * Runs one card-terminal session for the point-of-sale editor: a sale, refund, last-transaction
 * query or day-end settlement. executePayment builds a receipt collector and calls runTransaction.
 * That method opens a fresh terminal connection, checks the terminal's status and sends the
 * request. It then loops, answering terminal requests that arrive on port 5190 (signature,
 * password, print data, confirmations) and waiting for the final result on port 5188. When a
 * receive fails, it reads the status instead. handleResponse checks the echoed nonce and the error
 * code and prints the right slip, while settlement replies on port 5191 are logged, turned into
 * daily report data, saved as XML and printed. The connection, nonce, receipt, signed flag,
 * cashback amount and connection-lost flag are shared instance state set during a run, so the
 * receipt must exist before runTransaction starts.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.logging.Level;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentPrinter.PRINT_MODE;
import pl.com.galnolix.cardpayment.ICardPaymentPrinter.PRINT_TYPE;
import pl.com.galnolix.cardpayment.ICardPaymentPrinter.REPORT_MODE;
import pl.com.galnolix.cardpayment.ICardPaymentTransaction;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener.EVEAuthorityLevel;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener.EVEDialogResult;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener.EVEDialogType;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener.EVEInputMode;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener.IVEExtInfo;
import pl.com.galnolix.cardpayment.TCardPaymentDailyReportData;
import pl.com.galnolix.cardpayment.TCardPaymentDailyReportData.TDailyReportTransaction;
import pl.com.galnolix.cardpayment.TCardPaymentTools;

/**
 * One instance holds the state of a payment run. Fields such as cashbackAmount, signed and
 * connectionLost are set during a run and are not cleared by the shown code, so their values carry
 * over if the same instance is run again.
 */
class TerminalTransaction implements ICardPaymentTransaction {

    private final ICardPaymentVisualEditorListener listener;
    /**
     * Supplies the logger, report logger, host and timeout settings, print mode, printer, report
     * config and path, and the cashback switch used throughout.
     */
    private final TransactionContext2 context;
    /**
     * Random request number sent with a sale or refund; the terminal's final reply must echo it in
     * element 131072. It is set to -1 for a last-transaction query, which turns that check off in
     * handleResponse.
     */
    private int nonce;

    /**
     * Created anew by each runTransaction and kept in a field so that handleResponse,
     * runSettlement, pollUntilConnected and readStatusMessage all talk to the same connection.
     */
    private CardTerminalConnection connection = null;
    /**
     * Loop flag for the result loop in runTransaction; it is reset to true just before that loop
     * starts. runSettlement uses its own local flag with the same name.
     */
    private boolean transactionPending = true;
    /**
     * Set only by readStatusMessage after a status read and its retry both fail. The receive loops
     * test it and abort with an exception; nothing in this class resets it to false.
     */
    private boolean connectionLost = false;

    /**
     * Used twice: as the receive timeout on port 5188 and as the minimum gap between status reads
     * in readStatusMessage.
     */
    final int statusIntervalMs = 5000;
    /**
     * Starts at construction time, so the first throttled status read can only happen 5000 ms
     * after the object was created.
     */
    long lastStatusTime = System.currentTimeMillis();
    /**
     * Collects every packet that goes onto a printout (print data, signature request, final
     * result). executePayment creates it before runTransaction, and handleResponse and
     * handleTerminalRequest rely on it being non-null.
     */
    private ReceiptData receipt = null;
    /**
     * Set when the terminal asks for a signature; it then makes handleResponse print the signature
     * copy instead of the PIN receipt.
     */
    private boolean signed = false;
    /**
     * Stays null unless the customer entered a cashback amount. It is then sent with the sale, set
     * on the receipt and copied back to the editor.
     */
    private Amount cashbackAmount = null;

    TerminalTransaction(ICardPaymentVisualEditorListener _listener, TransactionContext2 _context) {
        listener = _listener;
        context = _context;
    }

    /**
     * Entry point: locks the editor, runs the whole terminal exchange and reports the outcome back
     * on the editor. Any ECardPaymentException from the run becomes a declined result with its
     * message, and the editor is unlocked so the cashier can act.
     */
    @Override
    public void executePayment(ICardPaymentEditor editor) {
        listener.lockEditor();
        listener.setMessage("");
        try {

            // The three branches differ only in what they log. For a sale or refund the amount is
            // formatted with two decimals, so 12.5 is written as 12.50.
            if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport) {
                context.logger.log(Level.FINE, "");
            } else if(editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_LastTransaction){
                context.logger.log(Level.FINE, "");
            } else {
                context.logger.log(Level.FINE, String.format(
                        "", editor.getAmount().format("0.00")));
            }

            listener.getMSRTrack2("");

            // The receipt must be created before runTransaction, because packets are added to it
            // while the terminal exchange runs.
            receipt = new ReceiptData(editor);
            runTransaction(editor.getAmount(), editor.getPOSNumber(), editor.getDirection(),
                    editor.getPOSTransactionNumber(),
                    editor.getCashierNumber(), editor.getManualSale());

            if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport
                    || editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_LastTransaction) {
                context.logger.log(Level.FINE, String.format(""));
            } else {
                context.logger.log(Level.FINE, String.format(""));
            }

            // Reached only when runTransaction returned without an exception, so the session is
            // marked accepted. An account number is never reported back.
            editor.setAcceptance(true);
            editor.setSessionFinished(true);
            editor.setDeclinedMessage("");
            editor.setAccountNumber("");
            // Only a cashback amount the customer entered and confirmed is reported; otherwise the
            // editor keeps its own cashback value.
            if (cashbackAmount != null) {
                editor.setAmountCashback(cashbackAmount);
            }

            // A report or last-transaction query leaves the editor open and unlocked. A sale or
            // refund shows the accepted message for 1.5 seconds and then closes the editor.
            if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport
                    || editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_LastTransaction) {
                if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport) {
                    listener.setMessage("");

                }
                listener.unlockEditor();
            } else {
                listener.setMessage("Transakcja zaakceptowana.");
                StringUtils.sleep(1500);
                listener.closeEditor();
            }
        } catch (ECardPaymentException e) {
            // runTransaction wraps every failure into this exception type, so both terminal
            // declines and connection or protocol errors end up here with their message shown to
            // the cashier.
            context.logger.log(Level.WARNING, "<- " + e.getMessage());
            editor.setAcceptance(false);
            editor.setSessionFinished(true);
            editor.setDeclinedMessage(e.getMessage());
            editor.setAccountNumber("");

            listener.setMessage(e.getMessage());
            listener.unlockEditor();
        }
    }

    /**
     * Performs one exchange with the terminal. It opens a connection, clears the queues and checks
     * the status. A day report goes straight to runSettlement. A sale, refund or last-transaction
     * query sends the request, then loops until a final packet on port 5188 ends it. Within the
     * loop, terminal requests on port 5190 are answered, and failed receives fall back to status
     * checks. The connection is closed on every exit path.
     */
    private void runTransaction(Amount amount, int posNumber, ICardPaymentEditor.CP_Direction direction, int transactionNumber, int cashierNumber, boolean manualSale) throws ECardPaymentException {
        connection = new CardTerminalConnection(context.logger, context.host, context.connectTimeout, context.readTimeout, context.retryCount, context.protocolVersion);

        try {
            listener.setMessage("Inicjalizacja połączenia...");
            // Clears the queued messages on all ports before any request is sent, so the receive
            // loops below start from empty queues.
            connection.clearQueue(Port.PORT_ALL);

            listener.setMessage("Sprawdzanie możliowści wykonania płatności...");
            // Any exception thrown by the status check is caught by the outer catch and ends the
            // run before any request is sent.
            connection.checkStatus(false);
            // A day report reuses the same connection and returns early; the finally block still
            // closes it.
            if (direction == ICardPaymentEditor.CP_Direction.CPD_DayReport) {
                runSettlement(connection, SettlementType.DO_SETTLEMENT);
                return;
            } else if (direction == ICardPaymentEditor.CP_Direction.CPD_Sale
                    || direction == ICardPaymentEditor.CP_Direction.CPD_Refund
                    || direction == ICardPaymentEditor.CP_Direction.CPD_LastTransaction) {
                // nextInt(99) gives a value from 0 to 98. The final reply must carry the same
                // number, otherwise handleResponse rejects it.
                nonce = new Random().nextInt(99);

                listener.setMessage("");
                StringUtils.sleep(500);

                try {
                    // Each receive on port 5188 waits at most 5000 ms. Failures in this block,
                    // including setting terminal printing, are only logged and the payment goes
                    // ahead.
                    connection.setTimeout(Port.PORT_5188, statusIntervalMs);
                    // When the POS prints receipts itself (print mode other than NONE), printing
                    // on the terminal is switched off, and it is switched on when the POS does not
                    // print.
                    if (context.printMode != ICardPaymentPrinter.PRINT_MODE.NONE) {
                        connection.setTerminalPrinting(false);
                    } else {
                        connection.setTerminalPrinting(true);
                    }
                } catch (Exception e) {
                    context.logger.log(Level.WARNING, "\tBłąd podczas ustawiania wydruku: " + e.getLocalizedMessage());
                }

                listener.setMessage("Przetwarzanie...");

                // The cashback dialog is only offered for a card sale that is not a manual sale,
                // and only when cashback is enabled in the context.
                if(context.cashbackEnabled){
                    if (direction == ICardPaymentEditor.CP_Direction.CPD_Sale && !manualSale) {
                        // Raises the timeout on every port to 60000 ms while the customer answers
                        // the dialogs below. It is lowered again to 1000 ms once the request has
                        // been sent.
                        connection.setTimeout(Port.PORT_ALL, 60000);
                        boolean withCashback = listener.getYesNo("Czy zapłata z wypłatą gotówki (CashBack)?");
                        listener.setMessage("Wprowadź kartę...");
                        if (withCashback) {

                            // Whether cashback is possible is asked of the terminal before the
                            // amount dialog, so an unsupported card never reaches that dialog.
                            if(connection.isCashbackSupported()){
                                ICardPaymentVisualEditorListener.IVEExtInfo info = null;
                                // Repeats the amount dialog while it returns a result other than
                                // Ok, Cancel or Yes, for example No. A null result also ends the
                                // loop.
                                do {
                                    info = listener.getExtInfo(
                                            ICardPaymentVisualEditorListener.EVEDialogType.OkCancel,
                                            "", "Podaj kwotę wypłaty CashBack", null,
                                            ICardPaymentVisualEditorListener.EVEInputMode.Amount, 7, 30,
                                            ICardPaymentVisualEditorListener.EVEAuthorityLevel.CUSTOMER, null);
                                } while (!((info == null)
                                        || (info != null && info.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Ok)
                                        || (info != null && info.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Cancel)
                                        || (info != null && info.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Yes)));

                                // Only Ok or Yes keep the typed amount. With Cancel or a null
                                // result, cashbackAmount stays null and a plain sale is sent.
                                if(info != null && (info.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Ok
                                        || info.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Yes)) {
                                    cashbackAmount = Amounts.of(info.getResultText());
                                }
                            } else{
                                // If the customer declines a plain sale, the terminal operation is
                                // cancelled with the current nonce and the run is aborted.
                                // Otherwise the sale goes ahead without cashback.
                                if(!listener.getYesNo("Karta bez obsługi wypłaty gotówki (CashBack)\nCzy kontynuować samą sprzedaż?")){
                                    connection.cancel(nonce);
                                    throw new ECardPaymentException("Operacja anulowana z powodu braku obsługi CashBack przez kartę.");
                                }
                            }
                        }
                    }
                }

                // cashbackAmount may be null here, meaning a sale without cashback.
                if (direction == ICardPaymentEditor.CP_Direction.CPD_Sale) {
                    connection.sale(amount, nonce, cashbackAmount);

                } else if (direction == ICardPaymentEditor.CP_Direction.CPD_Refund) {
                    connection.refund(amount, nonce);

                } else if (direction == ICardPaymentEditor.CP_Direction.CPD_LastTransaction) {
                    // -1 tells handleResponse to skip the nonce comparison, because a
                    // last-transaction reply answers no request sent in this run.
                    nonce = -1;
                    connection.requestLastTransaction();
                }
                else{
                    return;
                }

                // A short 1000 ms timeout on every port lets the loop switch quickly between the
                // request port 5190 and the result port 5188.
                connection.setTimeout(Port.PORT_ALL, 1000);
                // After a sale or refund the status is first polled until the terminal reports
                // ready, for up to about 10 seconds. A last-transaction query skips this and polls
                // only when a receive fails.
                if (direction != ICardPaymentEditor.CP_Direction.CPD_LastTransaction) {
                    pollUntilConnected();
                }

                transactionPending = true;

                // Each pass first answers at most one pending terminal request and then waits up
                // to the port timeout for the final result.
                while (transactionPending) {
                    // Exceptions from this call are not caught inside the loop; they reach the
                    // outer catch and end the transaction.
                    handleTerminalRequest(connection);

                    TerminalMessage message;
                    try {
                        message = connection.receive(Port.PORT_5188);
                    } catch (Exception e) {
                        // A failed receive is not fatal. A last-transaction query rechecks the
                        // status and throws once its 10 second window runs out. Other requests do
                        // a throttled status read that updates the on-screen status.
                        if (direction == ICardPaymentEditor.CP_Direction.CPD_LastTransaction) {
                            pollUntilConnected();
                        } else {
                            readStatusMessage();
                        }
                        // connectionLost is set only when a status read and its retry both fail,
                        // so a single timeout just starts another pass of the loop.
                        if (connectionLost) {
                            throw new ECardPaymentException("Nastąpiło zerwanie połaczenia z terminalem.");
                        }
                        continue;
                    }
                    // 513 and 1281 are both final replies and stop the loop after handleResponse
                    // has checked and printed them. 7169 is only logged and the loop continues.
                    // Any other packet type aborts the run.
                    switch (message.getType()) {
                        case 513:
                            transactionPending = false;
                            handleResponse(message, true);
                            break;

                        case 1281:
                            transactionPending = false;
                            handleResponse(message, true);
                            listener.setMessage("Transakcja zaakceptowana");
                            break;

                        case 7169:
                            context.logger.log(Level.WARNING, "<- Błąd odczytu statusu: Zły port");
                            break;

                        default:
                            transactionPending = false;
                            throw new ECardPaymentException("Niepoprawny pakiet: " + message.getType());
                    }
                }
            }
        } catch (Exception e) {
            // Every exception, including an ECardPaymentException thrown above, is rewrapped
            // keeping only its message, so executePayment shows the text without the original
            // exception type.
            throw new ECardPaymentException(e.getMessage());

        } finally {
            // Runs after the normal end, the early return for a day report and every exception
            // alike.
            connection.close(Port.PORT_ALL);
        }
    }

    /**
     * Answers at most one request the terminal sent on port 5190. Each handled type gets a reply
     * packet, which is flushed at once. When the receive returns null nothing happens, not even
     * the message reset at the end. The method is called from both the payment loop and the
     * settlement loop.
     */
    private void handleTerminalRequest(CardTerminalConnection terminal) throws IOException, ECardPaymentException {
        TerminalMessage command = terminal.receive(Port.PORT_5190);

        if (command != null) {
            switch (command.getType()) {
                // Answered with a single flag element set to 1 and nothing shown to the cashier.
                case 512:
                    DataElement dataElement = new DataElement();
                    dataElement.setInt(new byte[]{}, 1, 1);
                    terminal.send(Port.PORT_5190, TerminalMessage.create("0201", dataElement));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    break;

                // prośba o podpis
                case 768:
                    // signed is set first so that the final receipt later uses the signature copy.
                    // handleResponse with fromStatus false prints the slip to be signed; if that
                    // print fails, it sends a refusal and throws.
                    signed = true;
                    handleResponse(command, false);

                    // The cashier's answer goes back as a flag: 1 when the signature, owner and
                    // card number agree, 0 otherwise.
                    boolean result = listener.getYesNo("Czy zgadza się podpis, płeć właściciela i numer karty?");
                    DataElement dataElement1 = new DataElement();
                    if (!result) {
                        dataElement1.setInt(new byte[]{}, 1, 0);
                    } else {
                        dataElement1.setInt(new byte[]{}, 1, 1);
                    }
                    terminal.send(Port.PORT_5190, TerminalMessage.create("0301", dataElement1));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    break;

                // Acknowledged and then aborted: the payment cannot continue until the terminal
                // report has been fetched.
                case 1792:
                    terminal.send(Port.PORT_5190, TerminalMessage.create("0701"));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    throw new ECardPaymentException("Należy wykonać pobranie raportu z terminala przed wykonaniem płatności");
                // Replies with a flag set to 0 and only logs that the amount was partly
                // authorised; the run continues normally.
                case 2560:
                    dataElement = new DataElement();
                    dataElement.setInt(new byte[]{}, 1, 0);
                    terminal.send(Port.PORT_5190, TerminalMessage.create("", dataElement));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    context.logger.log(Level.FINE, String.format(
                            "Transakcja z częściową autoryzacją kwoty płatności"));
                    break;

                // The terminal asks for the missing previous report. After a 3 second notice and
                // an acknowledgement, a GET_SETTLEMENT runs nested inside the current payment loop
                // before the payment continues.
                case 3328:
                    listener.setMessage("Brak raportu za poprzedni dzień. Raport zostanie pobrany teraz.");
                    StringUtils.sleep(3000);
                    terminal.send(Port.PORT_5190, TerminalMessage.create(""));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    runSettlement(terminal, SettlementType.GET_SETTLEMENT);
                    break;

                // pakiet z danymi dla drukarki
                case 3584:
                    // Print data is only collected here; it is printed later by handleResponse
                    // together with the final result.
                    receipt.add(command);
                    terminal.send(Port.PORT_5190, TerminalMessage.create(""));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    break;

                // Asks the operator for a password and replies with type 2001. On Ok or Yes the
                // reply carries the password as a string element followed by a flag of 1.
                // Otherwise, including a null dialog result, it carries only a flag of 0.
                case 8192:
                    IVEExtInfo ext = listener.getExtInfo(EVEDialogType.OkCancel,
                            "Podaj hasło",
                            "Podaj hasło",
                            null,
                            EVEInputMode.Password,
                            8, 60,
                            EVEAuthorityLevel.OPERATOR,
                            null);
                    DataElement d = null;
                    DataElement result2 = new DataElement();
                    if (ext != null && (ext.getDialogResult() == EVEDialogResult.Ok || ext.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Yes)) {
                        result2.setInt(new byte[]{}, 1, 1);
                    } else {
                        result2.setInt(new byte[]{}, 1, 0);
                    }

                    if (ext != null && (ext.getDialogResult() == EVEDialogResult.Ok || ext.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Yes)) {
                        d = new DataElement();
                        d.setString(new byte[]{}, 8, ext.getResultText());
                    }

                    if(d != null){
                        terminal.send(Port.PORT_5190, TerminalMessage.create("2001", d, result2));
                    } else{
                        terminal.send(Port.PORT_5190, TerminalMessage.create("2001", result2));
                    }
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    break;

                // Shows the text of element 131124 from the request for 3 seconds before
                // acknowledging it.
                case 8704:
                    listener.setMessage(command.getElement(131124).getString());
                    StringUtils.sleep(3000);
                    terminal.send(Port.PORT_5190, TerminalMessage.create("2201"));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    break;

                // Here a Yes answer is sent as 0 and a No answer as 1, the opposite of the
                // signature reply above.
                case 8960:

                    boolean res = listener.getYesNo("");
                    DataElement dataElement3 = new DataElement();
                    if (res) {
                        dataElement3.setInt(new byte[]{}, 1, 0);
                    } else {
                        dataElement3.setInt(new byte[]{}, 1, 1);
                    }
                    terminal.send(Port.PORT_5190, TerminalMessage.create("2301", dataElement3));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    break;

                // Shows an empty message for 3 seconds and then acknowledges with type 2701.
                case 9984:

                    listener.setMessage("");
                    StringUtils.sleep(3000);
                    terminal.send(Port.PORT_5190, TerminalMessage.create("2701"));
                    terminal.flush(ServerEndpoint.SERVER_5190);
                    break;


                // When the POS prints itself, the printout is treated as correct without asking.
                // Otherwise the cashier is asked. Both flags in the reply are 0 for correct and 1
                // for not correct.
                case 10240:

                        String msg = "Wydruk prawidłowy?";

                        boolean isOk = false;

                        if (context.printMode != ICardPaymentPrinter.PRINT_MODE.NONE) {
                            isOk = true;
                        } else {
                            isOk = listener.getYesNo(msg);
                        }

                        DataElement dataElement4 = new DataElement();
                        DataElement dataElement5 = new DataElement();
                        if (isOk) {
                            dataElement4.setInt(new byte[]{}, 1, 0);
                            dataElement5.setInt(new byte[]{}, 1, 0);

                        } else {
                            dataElement4.setInt(new byte[]{}, 1, 1);
                            dataElement5.setInt(new byte[]{}, 1, 1);
                        }
                        terminal.send(Port.PORT_5190, TerminalMessage.create("2801", dataElement4, dataElement5));
                        terminal.flush(ServerEndpoint.SERVER_5190);
                        break;

                // Unknown request types are only logged and get no reply.
                default:
                    context.logger.log(Level.WARNING, "" + command.getType());
                    break;
            }
            // Puts the processing text back after any message or dialog a handled request showed.
            listener.setMessage("Przetwarzanie...");
        }
    }

    /**
     * Runs a day-end settlement (DO_SETTLEMENT) or fetches the last one (GET_SETTLEMENT) and waits
     * on port 5191 for the report. Terminal requests are answered in between. A report whose nonce
     * matches is logged, saved as XML and printed. All calls go through the connection field.
     */
    private void runSettlement(CardTerminalConnection t, SettlementType do_settlement) throws IOException, ECardPaymentException {
        connection.clearQueue(Port.PORT_5191);

        // This local flag hides the field of the same name, so a settlement nested inside a
        // payment loop does not end that outer loop.
        boolean transactionPending = true;
        // A separate random number from 0 to 98 for this settlement; the report must echo it in
        // element 131072.
        int settlementNonce = new Random().nextInt(99);

        if (do_settlement == SettlementType.DO_SETTLEMENT) {
            connection.startSettlement(settlementNonce);

        } else {
            connection.getSettlement(settlementNonce, 0);
        }

        listener.setMessage("przetwarzanie...");
        TCardPaymentDailyReportData reportData = new TCardPaymentDailyReportData(context.reportConfig);
        // Each pass answers at most one terminal request and then waits up to 10000 ms for the
        // report on port 5191.
        while (transactionPending) {
            connection.setTimeout(Port.PORT_5191, 10000);
            handleTerminalRequest(connection);

            TerminalMessage reportMessage;
            try {
                // A failed receive triggers a throttled status read. Only when both that read and
                // its retry fail does the settlement abort; otherwise it keeps waiting.
                reportMessage = connection.receive(Port.PORT_5191);
            } catch (Exception e) {
                readStatusMessage();
                if (connectionLost) {
                    throw new ECardPaymentException("Nastąpiło zerwanie połaczenia z terminalem.");
                }
                continue;
            }

            // 0x0801 and 0x0901 are handled the same way: check the nonce, log and parse the data,
            // stamp the current time, save the XML and print. Any other packet type aborts the
            // settlement.
            switch (reportMessage.getType()) {
                case 0x0801:
                    transactionPending = false;
                    // The loop flag is cleared before this check, so a mismatched nonce ends the
                    // settlement with an exception rather than another wait.
                    if (reportMessage.getElement(131072).getInt() != settlementNonce) {
                        throw new ECardPaymentException("Terminal przysłał potwierdzenie złej operacji");
                    }
                    logSettlementData(reportMessage, do_settlement, reportData);

                    reportData.setDate(Clock.now());
                    // A failure to save the XML report is only logged; printing still goes ahead
                    // and the settlement counts as done.
                    try {
                        reportData.saveXML(context.reportPath);
                    } catch (Exception e){
                        context.logger.log(Level.SEVERE, "Wystapił błąd podczas zapisu raportu zakmnięcia dnia: "+e.toString());
                    }

                    printDailyReport(reportData.getAsPrintableData());

                    break;

                case 0x0901:
                    transactionPending = false;
                    if (reportMessage.getElement(131072).getInt() != settlementNonce) {
                        throw new ECardPaymentException("Terminal przysłał potwierdzenie złej operacji");
                    }
                    logSettlementData(reportMessage, do_settlement, reportData);

                    reportData.setDate(Clock.now());
                    try {
                        reportData.saveXML(context.reportPath);
                    } catch (Exception e){
                        context.logger.log(Level.SEVERE, "Wystapił błąd podczas zapisu raportu zakmnięcia dnia: "+e.toString());
                    }

                    printDailyReport(reportData.getAsPrintableData());

                    break;

                default:
                    transactionPending = false;
                    throw new ECardPaymentException("Niepoprawny pakiet: " + reportMessage.getType());
            }
        }
    }

    /**
     * Handles a packet that needs a printout. With fromStatus false it is a signature request from
     * port 5190, and the slip to be signed is printed. With fromStatus true it is the final result
     * from port 5188. That path checks the nonce and the error code, and prints either a decline
     * slip before throwing or the customer receipt.
     */
    private void handleResponse(TerminalMessage message, boolean fromStatus) throws ECardPaymentException {

        // Frees the printer only before printing a signature slip; any printer error here is
        // ignored.
        try {
            if (context.printMode != PRINT_MODE.NONE && !fromStatus) {
                context.printer.freePrinter(false, false, "");
            }
        } catch (ECardPaymentPrinterException e) {

        }

        listener.setMessage("");
        // Every packet passed in, including a signature request, is added to the receipt before
        // printing, so it appears on the slip.
        receipt.add(message);
        if (!fromStatus) {
            try {
                if (context.printMode != PRINT_MODE.NONE) {
                    TCardPaymentTools.print(PRINT_TYPE.SIGNATURE, context.printer, receipt.getData(), false);
                }
            } catch (ECardPaymentPrinterException e) {
                // If the signature slip cannot be printed, the terminal is told the signature was
                // refused (flag 0) and the payment is aborted.
                DataElement dataElement1 = new DataElement();
                dataElement1.setInt(new byte[]{}, 1, 0);
                connection.send(Port.PORT_5190, TerminalMessage.create("0301", dataElement1));
                throw new ECardPaymentException("Błąd wydruku potwierdzenia do podpisu - płatność anulowana");
            }
        } else {
            // With nonce -1 (last-transaction query) the check is skipped. For example, if a sale
            // was sent with 42 and the reply carries 17, a decline slip is printed and the run
            // fails.
            if (nonce != -1 && message.getElement(131072).getInt() != nonce) {
                try {
                    context.printer.freePrinter(false, false, "");
                    TCardPaymentTools.print(context.printMode, PRINT_TYPE.DECLINE, context.printer, context.printOptions, receipt.getData(), listener);
                } catch (ECardPaymentPrinterException e) {

                }
                throw new ECardPaymentException("Terminal przysłał potwierdzenie złej płatności");
            }

            // The error code in element 131086 is turned into text by the connection; a null text
            // means the terminal approved the operation.
            DataElement errorElement = message.getElement(131086);
            String result = connection.getErrorMessage(errorElement.getInt());

            // A decline prints only the decline slip; printer errors are ignored, and the error
            // text becomes the exception message shown to the cashier.
            if (result != null) {
                try {
                    // jak dojdzie do tego miejsca to drukujemy tylko wydruk o odrzuceniu transakcji
                    context.printer.freePrinter(false, false, "");
                    TCardPaymentTools.print(context.printMode, PRINT_TYPE.DECLINE, context.printer, context.printOptions, receipt.getData(), listener);
                } catch (ECardPaymentPrinterException e) {

                }
                throw new ECardPaymentException("" + result);

            } else {
                // With print mode NONE nothing is printed here, and the terminal prints instead,
                // as set up in runTransaction.
                if (context.printMode != PRINT_MODE.NONE) {
                    try {
                        // The cashback amount is set on the receipt only at this point, just
                        // before the approved receipt is printed.
                        if (cashbackAmount != null) {
                            receipt.setCashback(cashbackAmount);
                        }
                        context.printer.freePrinter(false, true, "");
                        // If element 131087 holds 4, the non-approval slip is printed. Any other
                        // value, or a missing element, prints the signature copy when a signature
                        // was taken and the PIN receipt otherwise.
                        DataElement p = message.getElement(131087);
                        if (p != null) {
                            if (p.getInt() == 4) {
                                TCardPaymentTools.print(context.printMode, PRINT_TYPE.NON_APPROVAL, context.printer, context.printOptions, receipt.getData(), listener);
                            } else {
                                if (signed) {
                                    TCardPaymentTools.print(PRINT_TYPE.SIGNATURE, context.printer, receipt.getData(), true);
                                } else {
                                    TCardPaymentTools.print(context.printMode, PRINT_TYPE.PIN, context.printer, context.printOptions, receipt.getData(), listener);
                                }
                            }
                        } else {
                            if(signed) {
                                TCardPaymentTools.print(PRINT_TYPE.SIGNATURE, context.printer, receipt.getData(), true);
                            } else {
                                TCardPaymentTools.print(context.printMode, PRINT_TYPE.PIN, context.printer, context.printOptions, receipt.getData(), listener);
                            }
                        }
                    } catch (ECardPaymentPrinterException e) {
                        // A printer failure after approval only shows an error; no exception is
                        // thrown, so the payment still counts as accepted.
                        listener.showErrorMessage("Transakcja zakończona pomyślnie! Nie udał się tylko wydruk potwierdzenia z powodu problemu z drukarką.", e);
                    }
                }
            }
        }
    }

    /**
     * Walks the top-level elements of a settlement report. It writes each known element to the
     * report logger and fills MID, TID, the receipt range and one TDailyReportTransaction per
     * transaction row into data. Each value is read inside its own try block, so an unreadable
     * element is skipped without stopping the rest. Top-level elements with unknown ids are
     * ignored.
     */
    private void logSettlementData(TerminalMessage reportMessage, SettlementType settlementType, TCardPaymentDailyReportData data) {
        // This first object is never added to data; every row below replaces it with a new one.
        TDailyReportTransaction transaction = new TDailyReportTransaction();

        context.reportLogger.log(Level.INFO, "---------------------------------------------------");
        if(settlementType == SettlementType.DO_SETTLEMENT){
            context.reportLogger.log(Level.INFO, String.format("REPORT DO SETTLEMENT: %s",
                    Clock.now().format("dd.MM.yyyy HH:mm:ss")));
        } else {
            context.reportLogger.log(Level.INFO, String.format("REPORT GET SETTLEMENT: %s",
                    Clock.now().format("dd.MM.yyyy HH:mm:ss")));
        }
        context.reportLogger.log(Level.INFO, "---------------------------------------------------");

        // Element ids are matched in decimal; the same number can mean different things at the top
        // level and inside a transaction row.
        for (DataElement d : reportMessage.getElements()) {
            switch (d.getId()) {
                case 131109:
                    try{
                        context.reportLogger.log(Level.INFO, "Batch Number: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                // MID and TID are stored as the decimal text of the integer value, so any leading
                // zeros are not kept.
                case 65538:
                    try{
                        context.reportLogger.log(Level.INFO, "Identifier of acquirer merchant: " + d.getInt());
                        data.setMID(Integer.toString(d.getInt()));
                    } catch (Exception e1){

                    }
                    break;
                case 65545:
                    try{
                        context.reportLogger.log(Level.INFO, "Acquirer Name: " + d.getRawValue());
                    } catch (Exception e1){

                    }
                    break;
                case 65544:
                    try{
                        context.reportLogger.log(Level.INFO, "Terminal identifier (TID): " + d.getInt());
                        data.setTID(Integer.toString(d.getInt()));
                    } catch (Exception e1){

                    }
                    break;
                case 131131:
                    try{
                        context.reportLogger.log(Level.INFO, "Settlement Status: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131133:
                    try{
                        context.reportLogger.log(Level.INFO, "Contains the Host Settle Response: " + d.getString());
                    } catch (Exception e1){

                    }
                    break;
                case 131132:
                    try{
                        context.reportLogger.log(Level.INFO, "Settlement date & time: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 65549:
                    try{
                        context.reportLogger.log(Level.INFO, "Terminal currency exponent: " + d.getByte());
                    } catch (Exception e1){

                    }
                    break;
                case 65539:
                    try{
                        context.reportLogger.log(Level.INFO, "Merchant Name: " + d.getString());
                    } catch (Exception e1){

                    }
                    break;
                case 65541:
                    try{
                        context.reportLogger.log(Level.INFO, "Address 2 of merchant.: " + d.getString());
                    } catch (Exception e1){

                    }
                    break;
                case 65542:
                    try{
                        context.reportLogger.log(Level.INFO, "Address 3 of merchant.: " + d.getString());
                    } catch (Exception e1){

                    }
                    break;
                case 65543:
                    try{
                        context.reportLogger.log(Level.INFO, "Address 4 of merchant.: " + d.getString());
                    } catch (Exception e1){

                    }
                    break;
                case 65547:
                    try{
                        context.reportLogger.log(Level.INFO, "Terminal country code: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 65548:
                    try{
                        context.reportLogger.log(Level.INFO, "Terminal currency code: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 65591:
                    try{
                        context.reportLogger.log(Level.INFO, "Help Desk Phone Number: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 65592:
                    try{
                        context.reportLogger.log(Level.INFO, "Is Gratuity Enabled: " + d.getByte());
                    } catch (Exception e1){

                    }
                    break;
                case 65593:
                    try{
                        context.reportLogger.log(Level.INFO, "Is Shift processing Enabled: " + d.getByte());
                    } catch (Exception e1){

                    }
                    break;
                case 131134:
                    try{
                        context.reportLogger.log(Level.INFO, "Cash-backs total count: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131135:
                    try{
                        context.reportLogger.log(Level.INFO, "Cash-backs total amount: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131136:
                    try{
                        context.reportLogger.log(Level.INFO, "Debit transactions total count: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131137:
                    try{
                        context.reportLogger.log(Level.INFO, "Debit transactions total amount: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131138:
                    try{
                        context.reportLogger.log(Level.INFO, "Credit transactions total count: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131139:
                    try{
                        context.reportLogger.log(Level.INFO, "Credit transactions total amount: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131140:
                    try{
                        context.reportLogger.log(Level.INFO, "Sales Void transactions total count: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131141:
                    try{
                        context.reportLogger.log(Level.INFO, "Sales Void transactions total amount: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131142:
                    try{
                        context.reportLogger.log(Level.INFO, "Refunds Void transactions total count: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131143:
                    try{
                        context.reportLogger.log(Level.INFO, "Refunds Void transactions total amount: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                case 131144:
                    try{
                        context.reportLogger.log(Level.INFO, "Gratuity total amount: " + d.getInt());
                    } catch (Exception e1){

                    }
                    break;
                // The transaction list is a collection element. If it is not a collection, or
                // reading it fails partway, no further rows are added, but rows added before the
                // failure stay in data.
                case 131152:
                    try{
                        if (d.isCollection() == true) {
                            for (int i = 0; i < d.getCount(); i++) {
                                // Each row starts as a masked card number stamped with the current
                                // time. Later elements in the row overwrite these values when
                                // present.
                                transaction = new TDailyReportTransaction();
                                Amount totalAmount = Amounts.ZERO;
                                Amount cashback = Amounts.ZERO;
                                transaction.setCardNumber("****************");
                                transaction.setDate(Clock.now());

                                context.reportLogger.log(Level.INFO, "----------------------------");
                                context.reportLogger.log(Level.INFO, "    Transaction: " + (i + 1));
                                context.reportLogger.log(Level.INFO, "----------------------------");
                                // The amounts are gathered as the row is walked and combined only
                                // after the row ends, so their order within the row does not
                                // matter.
                                for (DataElement e : d.getRow(i)) {

                                    switch (e.getId()) {
                                        case 131090:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Application/Card PAN: " + e.getInt());
                                                transaction.setCardNumber(Integer.toString(e.getInt()));
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131089:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Name of card scheme: " + e.getString());
                                                transaction.setCardName(e.getString());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131149:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Card type: " + e.getRawValue());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        // Both the receipt begin and end are overwritten by every
                                        // row, so after rows with invoice numbers 17, 18 and 19
                                        // both hold "19".
                                        case 131082:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Invoice number allocated by terminal application and printed on receipt: " + e.getInt());
                                                transaction.setTransactionNumber(Integer.toString(e.getInt()));
                                                data.setReceiptBegin(Integer.toString(e.getInt()));
                                                data.setReceiptEnd(Integer.toString(e.getInt()));
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131093:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Transaction approval code as returned by Elavon in the response message: " + e.getString());
                                                transaction.setAuthorizationCode(e.getString());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131095:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Transaction currency code.: " + e.getInt());
                                                transaction.setCurrencyName(StringUtils.currencyName(e.getInt()));
                                            } catch (Exception e2){

                                            }
                                            break;
                                        // Type 0 maps to SALE, 1 to REFUND and 2 to SALE_CANCEL;
                                        // every other value becomes UNKNOWN.
                                        case 131081:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Transaction Type: " + e.getInt());
                                                if(e.getInt() == 0) {
                                                    transaction.setType(TCardPaymentDailyReportData.TransactionType.SALE);
                                                } else if(e.getInt() == 2) {
                                                    transaction.setType(TCardPaymentDailyReportData.TransactionType.SALE_CANCEL);
                                                } else if(e.getInt() == 1) {
                                                    transaction.setType(TCardPaymentDailyReportData.TransactionType.REFUND);
                                                } else {
                                                    transaction.setType(TCardPaymentDailyReportData.TransactionType.UNKNOWN);
                                                }
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131087:
                                            try{
                                                context.reportLogger.log(Level.INFO, "POS Entry Mode: " + e.getInt());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        // If the date cannot be parsed, the raw value is logged at
                                        // SEVERE level and the row keeps the current time set
                                        // above.
                                        case 131088:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Transaction date & Transaction time: Date & time of the transaction: " + e.getInt());
                                                try{
                                                    transaction.setDate(Clock.parse("", Integer.toString(e.getInt())));
                                                } catch (Exception e2){
                                                    context.reportLogger.log(Level.SEVERE, ""+Integer.toString(e.getInt()));
                                                }
                                            } catch (Exception e2){

                                            }
                                            break;
                                        // Amounts arrive in minor units and are divided by 100 to
                                        // two decimals, so 12345 becomes 123.45.
                                        case 131099:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Total Amount: " + e.getInt());
                                                totalAmount = Amounts.of(e.getInt()).divide(Amounts.HUNDRED, 2);
                                            } catch (Exception e2){

                                            }
                                            break;
                                        // The additional amount is recorded as the row's cashback,
                                        // scaled the same way as the total.
                                        case 131100:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Additional Amount: same as request: " + e.getInt());
                                                cashback = Amounts.of(e.getInt()).divide(Amounts.HUNDRED, 2);
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131114:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Is a DCC transaction?: " + e.getByte());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 196613:
                                            try{
                                                context.reportLogger.log(Level.INFO, "DCC Transaction currency code: " + e.getInt());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131115:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Cardholder currency amount: " + e.getInt());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131116:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Conversion rate: " + e.getInt());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131117:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Exponent of applied rate: " + e.getByte());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131159:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Is a DCC eligible transaction?: " + e.getByte());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131158:
                                            try{
                                                context.reportLogger.log(Level.INFO, ""+e.getInt());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131157:
                                            try{
                                                context.reportLogger.log(Level.INFO, "DCC transaction accepted?: " + e.getByte());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131154:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Host AVS response as a result of an AVS request: " + e.getString());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131170:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Card name: " + e.getString());
                                                transaction.setCardName(e.getString());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131155:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Transaction Shift Number: " + e.getInt());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131153:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Voided Transaction Type: " + e.getInt());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        case 131156:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Bank type: " + e.getByte());
                                            } catch (Exception e2){

                                            }
                                            break;
                                        // Unknown row elements are logged as strings; if that read
                                        // fails, they are skipped silently.
                                        default:
                                            try{
                                                context.reportLogger.log(Level.INFO, "Unknown(" + e.getId() + "): " + e.getString());
                                            } catch (Exception e2){

                                            }
                                            break;
                                    }
                                }
                                context.reportLogger.log(Level.INFO, "----------------------------");
                                // The sale amount excludes cashback: a total of 15000 with an
                                // additional 5000 gives 150.00 - 50.00 = 100.00. A row with no
                                // total and no additional amount records zero for both.
                                transaction.setAmount(totalAmount.subtract(cashback));
                                transaction.setCashback(cashback);
                                data.addTransaction(transaction);
                            }
                        }
                    } catch (Exception e1) {

                    }
                    break;
                case 131160:
                    try{
                        context.reportLogger.log(Level.INFO, "Summary or Detailed settlement report: " + d.getByte());
                    } catch (Exception e1){

                    }
                    break;


            }
        }
    }

    /**
     * Repeats checkStatus(true) about once a second until it succeeds. Once 10000 ms have passed
     * since the first attempt, it rethrows the latest failure.
     */
    private void pollUntilConnected() throws IOException, ECardPaymentException {
        long timeoutMs = 10000;
        long start = System.currentTimeMillis();
        while (true) {
            // sprawdzamy czy wszystko jest ok
            try {
                connection.checkStatus(true);
                return;
            } catch (Exception e) {
                context.logger.log(Level.WARNING, "" + e.getMessage());
                StringUtils.sleep(1000);
                // Elapsed time is checked after each failure and its 1 second pause, so fast
                // failures give about ten attempts before the last exception is rethrown.
                if (System.currentTimeMillis() - start >= timeoutMs) {
                    throw e;
                }
            }
        }
    }

    /**
     * Reads the terminal status at most once every statusIntervalMs and shows it as text to the
     * cashier. On a read error it waits that interval and tries once more, and if the retry also
     * fails it sets connectionLost for the receive loops to act on.
     */
    private void readStatusMessage() {
        DataElement dataElement = null;
        try {
            // The timestamp is updated before the read, so a failed read also counts. For example,
            // with the last read at t, a call at t+3000 reads nothing and a call at t+5000 reads.
            if (System.currentTimeMillis() - lastStatusTime >= statusIntervalMs) {
                lastStatusTime = System.currentTimeMillis();
                dataElement = connection.readStatus();
            }
        } catch (Exception e) {
            context.logger.log(Level.WARNING, "<- Błąd odczytu statusu:" + e.getMessage());
            StringUtils.sleep(statusIntervalMs);

            // This retry runs whenever the throttled read failed, after a pause equal to the full
            // interval, and is not subject to the throttle itself.
            try {
                dataElement = connection.readStatus();
            } catch (Exception e2) {
                context.logger.log(Level.WARNING, "<- Błąd ponownego odczytu statusu:" + e2.getMessage());
                connectionLost = true;
            }
        }

        if (dataElement != null) {
            String status = "";
            // The status byte selects a text. Several codes map to an empty text, which leaves
            // just "Status: " on screen. Codes above 33 fall to the processing text.
            switch (dataElement.getByte()) {
                case 0:
                    status = "";
                    break;

                case 1:
                    status = "";
                    break;
                case 2:
                    status = "zajęty";
                    break;
                case 3:
                    status = "";
                    break;

                case 4:
                    status = "wprowadzanie pinu...";
                    break;

                case 5:
                    status = "wprowadzanie pinu 2 próba...";
                    break;

                case 6:
                    status = "wprowadzanie pinu 3 próba...";
                    break;

                case 7:
                    status = "wprowadzanie pinu zakończone niepowodzeniem";
                    break;

                case 8:
                    status = "wprowadzanie napiwku...";
                    break;

                case 9:
                    status = "autoryzacja...";
                    break;

                case 10:
                    status = "";
                    break;

                case 11:
                    status = "anulowano";
                    break;

                case 12:
                    status = "potwierdzanie kwoty...";
                    break;

                case 13:
                    status = "wysyłanie...";
                    break;

                case 14:
                    status = "odbieranie...";
                    break;

                case 15:
                    status = "nieokreślone dane...";
                    break;

                case 16:
                    status = "przetwarzanie...";
                    break;

                case 17:
                    status = "usuwanie karty...";
                    break;

                case 18:
                    status = "drukowanie kopi...";
                    break;

                case 19:
                    status = "";
                    break;

                case 20:
                    status = "brak papieru...";
                    break;

                case 21:
                    status = "";
                    break;

                case 22:
                    status = "podawanie numeru telefonu...";
                    break;

                case 23:
                    status = "podawanie kodu promocyjnego...";
                    break;

                case 24:
                    status = "";
                    break;

                case 25:
                    status = "nagroda";
                    break;

                case 26:
                    status = "istniejące konto";
                    break;

                case 27:
                    status = "niepoprawne konto";
                    break;

                case 28:
                    status = "";
                    break;

                case 29:
                    status = "dodawanie płatności kartą";
                    break;

                case 30:
                    status = "podawanie kwoty cashback...";
                    break;

                case 31:
                    status = "podawanie kodu...";
                    break;

                case 32:
                    status = "";
                    break;

                case 33:
                    status = "";
                    break;

                default:
                    status = "przetwarzanie...";
                    break;
            }

            // Shown only when a status was actually read; a skipped or failed read leaves the
            // previous message in place.
            listener.setMessage("Status: " + status);
        }
    }

    /**
     * Frees the printer and prints the daily report. A printer error is only logged, so the
     * settlement still completes.
     */
    private void printDailyReport(TCardPaymentDailyReportData.TEFTDailyReportPrintableData report) {
        try {
            context.printer.freePrinter(false, false, "");
            context.printer.printCardPaymentDailyReport(report, REPORT_MODE.UNKNOWN);
        } catch (ECardPaymentPrinterException e) {
            context.logger.log(Level.SEVERE, "" +
                    e.toString());
        }
    }

    /**
     * Answered from the context alone, without contacting the terminal.
     */
    @Override
    public boolean isLastTransactionAvailable() {
        return context.isLastTransactionAvailable();
    }
}
