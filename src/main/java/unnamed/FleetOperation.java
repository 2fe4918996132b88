/*
 * Drives fleet card operations on a payment terminal while a cashier screen shows progress.
 * assignClient has the cashier pick a fleet type and stores the resulting client selection on the
 * callback. runTransaction sends a start packet tagged with a fresh random GUID and loops over
 * incoming packets until an end packet passes its checks. Both report success, completion and any
 * error through the OperationCallback. The progressing flag is shared with OperationCancelCheck,
 * so a dialog thread started for a terminal request withholds its answer once another packet has
 * arrived.
 */
package unnamed;

import java.util.UUID;
import java.util.logging.Level;

public class FleetOperation implements FleetSession {

    PepTerminal settings;

    /**
     * Cleared only when the terminal asks for a cashier dialog and set again by any other packet;
     * OperationCancelCheck reports it as cancellation, so the dialog thread drops a late reply.
     */
    boolean progressing;

    /**
     * Time of the last usable packet; the receive loop measures its timeout from here, and
     * verifyLastTransaction refreshes it only when it returns a packet.
     */
    long lastActivity = System.currentTimeMillis();

    public FleetOperation(PepTerminal settings) {
        this.settings = settings;
    }

    @Override
    public OperationConfig getConfig() {
        return settings;
    }

    @Override
    public void assignClient(CashierScreen dialog, OperationCallback callback) {
        // Any OperationException, such as a cancelled menu, ends as a completed but unsuccessful
        // callback carrying its message; the dialog is closed on both paths.
        try {
            settings.environment.log(Level.FINE, String.format("-> Rozpocz" + "\u0119" + "cie operacj" + "\u0119" + " przypisania klienta"));
            selectClient(dialog, callback);
            settings.environment.log(Level.FINE, String.format("<- Zako" + "\u0144" + "czono transakcj" + "\u0119"));
            callback.setSuccess(true);
            callback.setCompleted(true);
            dialog.close();
        } catch (OperationException e) {
            settings.environment.log(Level.WARNING, "<- " + e.getMessage());
            callback.setSuccess(false);
            callback.setCompleted(true);
            callback.setErrorMessage(e.getLocalizedMessage());
            dialog.close();
        }
    }

    @Override
    public void runTransaction(CashierScreen dialog, OperationCallback callback) {
        // Unlike assignClient, this opens the dialog itself; success stays visible for 1.5
        // seconds, while failure shows the error and uses waitAndClose.
        dialog.open();
        dialog.showStatus("Komunikacja z terminalem...");
        try {
            settings.environment.log(Level.FINE, String.format("-> Rozpocz" + "\u0119" + "cie transakcji na kwot" + "\u0119" + " %s" + "z" + "\u0142", callback.getTransaction().getAmount().format("0.00")));
            runTerminalExchange(dialog, callback);
            settings.environment.log(Level.FINE, String.format("<- Zako" + "\u0144" + "czono transakcj" + "\u0119"));
            callback.setSuccess(true);
            callback.setCompleted(true);
            dialog.showStatus("Transakcja zaakceptowana.");
            StringUtils.sleep(1500);
            dialog.close();
        } catch (OperationException e) {
            settings.environment.log(Level.WARNING, "<- " + e.getMessage());
            callback.setSuccess(false);
            callback.setCompleted(true);
            callback.setErrorMessage(e.getLocalizedMessage());
            dialog.showStatus(e.getMessage());
            dialog.waitAndClose();
        }
    }

    private void selectClient(CashierScreen dialog, OperationCallback callback) throws OperationException {
        // Cancel aborts; any other button passes the chosen value to buildClientSelection, which
        // maps it to a card number from the settings, or to empty strings for an unlisted value.
        CashierDialogResult dialogResult = dialog.showDialog(DialogType.Menu, "Wybierz typ floty", FleetMessages.cardTypes(), InputType.All, 0, 0, null);
        if (dialogResult.getButton() == DialogButton.Cancel) {
            throw new OperationException("Anulowano wyb" + "\u00F3" + "r klienta");
        }
        callback.setClientSelection(FleetMessages.buildClientSelection(settings, dialogResult));
    }

    /**
     * Returns normally only after an op51EndTransaction packet passes all checks; every failure
     * leaves as an OperationException, and the connection is closed in all cases.
     */
    private void runTerminalExchange(CashierScreen dialog, OperationCallback callback) throws OperationException {
        TerminalConnection session = new TerminalConnection(this.settings.environment, this.settings.connectionType, this.settings.port, this.settings.portConfig, this.settings.dkvCard, this.settings.utaCard, this.settings.ethBroadcast);
        int timeout = settings.timeoutMs;
        lastActivity = System.currentTimeMillis();
        try {
            ProtocolPacket response;
            ProductListBuilder productListBuilder = new ProductListBuilder(callback);
            dialog.showStatus("Przetwarzanie...");
            session.open();
            // The end packet must echo this GUID, and a resume packet sent during verification
            // reuses it.
            UUID guid = UUID.randomUUID();
            session.send(FleetMessages.buildStartTransactionPacket(callback.getTransaction().getAmount(), guid));
            while (true) {
                response = session.receive();
                // Unknown means nothing usable arrived; the loop polls every 50 ms until the
                // timeout since the last packet has passed.
                if (response.getOperation() == PacketOperation.Unknown) {
                    if (System.currentTimeMillis() - lastActivity < (long) timeout) {
                        StringUtils.sleep(50);
                        continue;
                    }
                    // no answer within the timeout: let the cashier decide on verifying the last transaction
                    response = verifyLastTransaction(dialog, session, guid);
                    // Null means verification got no reply; since lastActivity was not refreshed,
                    // the next empty receive leads straight back to asking the cashier.
                    if (response == null) {
                        continue;
                    }
                }
                lastActivity = System.currentTimeMillis();
                switch (response.getOperation()) {
                    // Packets other than a dialog request mark the exchange as progressing, which
                    // stops a pending dialog answer, and all but the end packet restore the
                    // configured timeout.
                    case op72ProductList: {
                        progressing = true;
                        timeout = settings.timeoutMs;
                        session.send(productListBuilder.buildProductPacket(StringUtils.parseIntOrDefault(response.getData(), 0), FleetMessages.getBytesField(response, 57179)));
                        continue;
                    }
                    case op52Progress: {
                        progressing = true;
                        timeout = settings.timeoutMs;
                        dialog.showStatus(FleetMessages.describeProgress(response.getData()));
                        continue;
                    }
                    case op70CashierDialog: {
                        progressing = false;
                        // Waits for the dialog's timeout in seconds from tag 57180 plus 2.5 s, so
                        // 30 gives 32500 ms, letting the cashier's answer arrive before
                        // verification starts.
                        timeout = FleetMessages.getIntField(response, 57180) * 1000 + 2500;
                        // The dialog runs on its own thread so this loop keeps receiving; that
                        // thread replies on the same session.
                        FleetMessages.startCashierDialog(this, dialog, session, response);
                        continue;
                    }
                    case op51EndTransaction: {
                        progressing = true;
                        // Order matters: result code 9 with a list of accepted codes is reported
                        // as unsupported products before checkResult's generic message, and the
                        // GUID is compared only for a successful result.
                        FleetMessages.checkUnsupportedProducts(response, productListBuilder);
                        FleetMessages.checkResult(response);
                        FleetMessages.verifyTransactionGuid(response, guid);
                        callback.setCardNumber(FleetMessages.getStringField(response, 57173));
                        callback.setAuthorizationCode(FleetMessages.getStringField(response, 57090));
                        callback.setReferenceNumber(FleetMessages.getStringField(response, 57250));
                        callback.setTransactionNumber(StringUtils.parseIntOrDefault(FleetMessages.getStringField(response, 57091), 0));
                        return;
                    }
                    default: {
                        progressing = true;
                        timeout = settings.timeoutMs;
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, including a declined verification, keep only their localized message;
            // other Throwables are logged with a stack trace and get a generic message.
            throw new OperationException(e.getLocalizedMessage());
        } catch (Throwable e) {
            settings.environment.log(Level.SEVERE, "Wystapi" + "\u0142" + " b" + "\u0142" + "" + "\u0105" + "d typu \"Throwable\"", e);
            throw new OperationException("Powa" + "\u017C" + "ny b" + "\u0142" + "" + "\u0105" + "d podczas komunikacji z terminalem.", e);
        } finally {
            session.close();
        }
    }

    /**
     * Declining throws, ending the exchange as failed; accepting reopens the connection, waits a
     * second and returns any pending packet, else sends a resume packet with the same GUID and
     * returns its reply or null.
     */
    public ProtocolPacket verifyLastTransaction(CashierScreen dialog, TerminalConnection session, UUID guid) throws Exception {
        settings.environment.log(Level.WARNING, "Wystapi" + "\u0142" + " b" + "\u0142" + "" + "\u0105" + "d podczas przetwarzania operacji.");
        boolean shouldVerify = dialog.confirm("Wystapi" + "\u0142" + " b" + "\u0142" + "" + "\u0105" + "d podczas przetwarzania operacji." + " Zweryfikuj stan terminala.\n" + "Czy wykona" + "\u0107" + " weryfikacje ostatniej transakcji teraz?");
        dialog.showStatus("Przetwarzanie...");
        if (shouldVerify) {
            ProtocolPacket response;
            settings.environment.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji");
            session.close();
            session.open();
            StringUtils.sleep(1000);
            response = session.receive();
            if (response.getOperation() != PacketOperation.Unknown) {
                lastActivity = System.currentTimeMillis();
                return response;
            }
            try {
                response = session.send(FleetMessages.buildResumePacket(guid));
                if (response.getOperation() == PacketOperation.Unknown) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
            lastActivity = System.currentTimeMillis();
            return response;
        } else {
            settings.environment.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji odrzucone");
            throw new Exception("Brak potwierdzenia wykonania transakcji.");
        }
    }
}
