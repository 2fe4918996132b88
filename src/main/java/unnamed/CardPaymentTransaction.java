/*
 * Runs one card-payment operation requested by the editor and reports its outcome back to it.
 * executePayment locks the editor, logs the start and hands off to processByDirection. That method
 * picks pairing, sale, refund or day report and turns any failure into ECardPaymentException, so
 * one catch can mark the editor declined. Sale and refund create the operation through the API
 * client, re-pair and retry once on isSpecificError, and poll its status with a
 * StringUtils.sleep(2000) pause until it ends or is cancelled. They then print receipts and throw
 * unless the final status is FULLY_COMPLETED. The cashback field carries the confirmed cashback
 * from processSale to executePayment.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentTransaction;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;

class CardPaymentTransaction implements ICardPaymentTransaction {

    private final ICardPaymentVisualEditorListener listener;
    private final HoppayPaymentService context;

    /**
     * Only processSale assigns this field: first from the cashback prompt, then the confirmed
     * amount, or null when none was confirmed. executePayment passes a non-null value to the
     * editor on success.
     */
    private Amount cashback = null;
        
    CardPaymentTransaction(ICardPaymentVisualEditorListener listener, HoppayPaymentService context) {
        this.listener = listener;
        this.context = context;
    }
    
    @Override
    public void executePayment(ICardPaymentEditor editor) {
        this.listener.lockEditor();
        this.listener.setMessage("Komunikacja...");
        try {
            
            if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Sale) {
                context.logger.log(
                        Level.FINE,
                        String.format("-> Rozpoczęcie transakcji na kwotę %szł", editor.getAmount().format("0.00"))
                );
            } else if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Refund) {
                context.logger.log(
                        Level.FINE,
                        String.format("-> Rozpoczęcie transakcji zwrotu na kwotę %szł", editor.getAmount().format("0.00"))
                );
            } else if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Pairing) {
                context.logger.log(
                        Level.FINE,
                        "-> Rozpoczęcie operacji pobrania tokenu autoryzacyjnego"
                );
            } else if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport) {
                context.logger.log(
                        Level.FINE,
                        "-> Rozpoczęcie operacji pobrania raportu transakcji"
                );
            } else {
                context.logger.log(
                        Level.FINE,
                        "-> Rozpoczęcie operacji"
                );
            }
            
            processByDirection(editor);
            
            if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Sale
                    || editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Refund) {
                context.logger.log(
                        Level.FINE,
                        String.format("<- Zakończono transakcję")
                );
            } else {
                context.logger.log(
                        Level.FINE,
                        String.format("<- Zakończono operację")
                );
            }                
            
            // Reached only when processByDirection returned normally. For a sale or refund this
            // means the final status was FULLY_COMPLETED.
            editor.setAcceptance(true);
            editor.setSessionFinished(true);
            editor.setDeclinedMessage("");
            editor.setAccountNumber("");
            if (cashback != null) {
                editor.setAmountCashback(cashback);
            }
            // Pairing leaves the editor open and unlocked after showing the result, while every
            // other successful operation closes it.
            if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Pairing) {
                this.listener.setMessage("Pobieranie tokenu autoryzującego zakończone.");
                this.listener.unlockEditor();
            } else {
                this.listener.setMessage("Transakcja zaakceptowana.");
                this.listener.closeEditor();
            }
            
        } catch (ECardPaymentException e) {
            // A decline leaves the editor open, with cancel locked and the reason on screen. The
            // declined message is replaced only when the exception carries text.
            context.logger.log(Level.WARNING, "<- Operacja odrzucona: " + e.getMessage());
            editor.setAcceptance(false);
            editor.setSessionFinished(true); 
            if (e.getMessage() != null) {
                editor.setDeclinedMessage(e.getMessage());
            }
            editor.setAccountNumber("");
            this.listener.lockCancel();
            this.listener.setMessage(e.getMessage());
            this.listener.unlockEditor();            
        }
    }

    /**
     * The catch wraps every exception into a new ECardPaymentException with the same message. That
     * includes the one for an unsupported direction and any runtime error, so executePayment only
     * ever sees that one type.
     */
    private void processByDirection(final ICardPaymentEditor editor) throws ECardPaymentException {
        try {
            if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Pairing) {
                processPairing(editor);
            } else if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Sale) {
                processSale(editor);
            } else if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Refund) {
                processRefund(editor);
            } else if (editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport) {
                processDayReport(editor);
            } else {
                throw new ECardPaymentException("Operacja nie jest wspierana.");
            }
        } catch (Exception e) {
            throw new ECardPaymentException(e.getMessage());
        }
    }
    
    /**
     * Requests a new token for the configured shop, operator and POS, saves it under storagePath
     * and installs it on the API client. The retry that follows in sale, refund or day report
     * therefore uses it.
     */
    private void processPairing(final ICardPaymentEditor editor) throws Exception {        
        listener.setMessage("Pobieranie tokenu autoryzującego...");
        PaymentResponse resp = context.apiClient.pair(context.shopId, context.operatorId, context.posId);
        
        listener.setMessage("Zapis tokenu autoryzującego...");
        String token = resp.getString(PaymentResponse.KEY_VALUE);
        CardPaymentHelper.saveToken(context.storagePath, token);
        context.apiClient.setToken(token);
    }

    private void processSale(final ICardPaymentEditor editor) throws Exception {        
        // The prompts run before any request, in a fixed order: cashback, payment type, then the
        // user ID or BLIK code for the chosen type. A refused type, user ID or BLIK prompt throws
        // before the service is contacted.
        cashback = CashbackDialogs.askCashback(this.listener, editor, this.context.waitForCardSwipe);
        
        PaymentMethod paymentMethod = CardPaymentHelper.askPaymentType(this.listener);
        // The POS transaction number doubles as the order ID, which is also passed to every status
        // query.
        String orderId = Integer.toString(editor.getPOSTransactionNumber());
        Amount amount = editor.getAmount();
        String userId = CardPaymentHelper.askUserId(this.listener, paymentMethod);
        String blikCode = CardPaymentHelper.askBlikCode(this.listener, paymentMethod);
        String description = "Nr transakcji " + editor.getPOSNumber() + "/" + editor.getPOSTransactionNumber();
        
        listener.setMessage("Zlecanie operacji...");

        PaymentResponse resp;
        try {
            // A specific-error failure triggers pairing and exactly one retry, and a second
            // failure propagates.
            resp = context.apiClient.createPayment(paymentMethod, orderId, amount, userId, blikCode, cashback, description);
        } catch (PaymentException e) {
            if (e.isSpecificError()) {
                processPairing(editor);
                resp = context.apiClient.createPayment(paymentMethod, orderId, amount, userId, blikCode, cashback, description);
            } else {
                throw e;
            }
        }

        int paymentId = resp.getInt(PaymentResponse.KEY_PAYMENT_ID);

        // Cancel is enabled only once a payment ID exists, so the loop below has something to
        // cancel.
        listener.unlockCancel();
        listener.setMessage("Weryfikacja statusu operacji...");

        // With cancelRequested, the cashier's cancel leads to at most one cancelPayment call. If
        // that call succeeds, its response ends polling. If it throws PaymentException, polling
        // continues until the service reports an end state.
        boolean cancelRequested = false;
        while (true) {
            try {
                if (listener.isCanceled() && !cancelRequested) {
                    cancelRequested = true;
                    try {
                        resp = context.apiClient.cancelPayment(paymentId);
                        break;
                    } catch (PaymentException ePayment) {
                        // czekamy
                    }
                }
                resp = context.apiClient.getPaymentStatus(paymentId, orderId);
                if (CardPaymentHelper.isOperationFinished(resp)) break;
                StringUtils.sleep(2000);
            } catch (PaymentException ePayment) {
                // A PaymentException from the status query aborts the sale. Any other exception
                // asks the cashier through confirmAfterError, and after Yes the loop tries again
                // at once, because the pause is skipped when the query throws.
                throw ePayment;
            } catch (Exception e) {
                context.logger.log(Level.FINE, "OKNO \"Błąd przetwarzania:" + e.getLocalizedMessage() + "\"");
                CardPaymentHelper.confirmAfterError(listener, e);
            }
        }

        this.listener.lockCancel();
        // A COMPLETED payment still needs confirmPayment. The status is then queried again, so
        // printing and the check below see the state after confirmation.
        if (resp.getStatus() == PaymentStatus.COMPLETED) {
            context.apiClient.confirmPayment(paymentId);
            resp = context.apiClient.getPaymentStatus(paymentId, orderId);
        }

        // Receipts print before the status check, so rejected or cancelled payments are printed
        // too and only then reported as declined.
        listener.setMessage("Wydruk...");
        CardPaymentHelper.printOperationReport(context.printer, listener, resp);

        if (resp.getStatus() != PaymentStatus.FULLY_COMPLETED) {
            throw new PaymentException("Płatność odrzucona: " + resp.getErrorMessage());
        }
        
        
        // Matches the requested cashback against the amount in the final response. For example,
        // asking for 50.00 and getting 20.00 sets cashback to 20.00 and warns the cashier. Getting
        // zero sets it to null, so executePayment puts no cashback on the editor.
        if (cashback != null) {
            Amount amountCashback = resp.getAmount(PaymentResponse.KEY_CASHBACK_AMOUNT);
            if (amountCashback.compareTo(cashback) != 0) {
                if (amountCashback.isZero()) {
                    cashback = null;
                    listener.showErrorMessage("Płatność wykonana poprawnie, CashBack nie został potwierdzony.");
                } else {
                    cashback = amountCashback;
                    listener.showErrorMessage("Płatność wykonana poprawnie, wartość CashBack uległa zmianie. Kwota cashback " + cashback.format("0.00"));
                }
            }
        }
    }
    

    private void processRefund(final ICardPaymentEditor editor) throws Exception {        
        // The cashier types the payment ID, which becomes 0 when the text does not parse. The user
        // ID prompt always appears because APPLICATION is passed explicitly.
        int paymentId = CardPaymentHelper.askIdNumber(listener);
        Amount amount = editor.getAmount();
        String userId = CardPaymentHelper.askUserId(listener, PaymentMethod.APPLICATION);
        String description = "Zwrot " + editor.getPOSNumber() + "/" + editor.getPOSTransactionNumber();

        listener.setMessage("Zlecanie operacji...");

        PaymentResponse resp;
        try {
            resp = context.apiClient.createRefund(paymentId, userId, amount, description);
        } catch (PaymentException e) {
            if (e.isSpecificError()) {
                processPairing(editor);
                resp = context.apiClient.createRefund(paymentId, userId, amount, description);
            } else {
                throw e;
            }
        }

        // The refund ID names both the refund to cancel and the entry whose status the loop
        // checks.
        int paymentIdTo = resp.getInt(PaymentResponse.KEY_REFUND_ID);

        listener.unlockCancel();
        listener.setMessage("Weryfikacja statusu operacji...");

        boolean cancelRequested = false;
        while (true) {
            try {
                if (listener.isCanceled() && !cancelRequested) {
                    cancelRequested = true;
                    try {
                        resp = context.apiClient.cancelRefund(paymentIdTo);
                        break;
                    } catch (PaymentException ePayment) {
                        // czekamy
                    }
                }
                // The status is queried for the original payment with an empty order ID. The
                // refund's own status is then picked out of that response by refund ID.
                resp = context.apiClient.getPaymentStatus(paymentId, "");
                if (CardPaymentHelper.isOperationFinishedAt(resp, paymentIdTo)) break;
                StringUtils.sleep(2000);
            } catch (PaymentException ePayment) {
                throw ePayment;
            } catch (Exception e) {
                context.logger.log(Level.FINE, "OKNO \"Błąd przetwarzania:" + e.getLocalizedMessage() + "\"");
                CardPaymentHelper.confirmAfterError(listener, e);
            }
        }

        // Unlike a sale, a refund has no confirmation step: it is printed, then any status other
        // than FULLY_COMPLETED is reported as declined.
        this.listener.lockCancel();
        listener.setMessage("Wydruk...");
        CardPaymentHelper.printTransactionAt(context.printer, listener, resp, paymentIdTo);
        
        if (resp.getRefundStatus(paymentIdTo) != PaymentStatus.FULLY_COMPLETED) {
            throw new PaymentException("Zwrot odrzucony");
        }
    }
    
    /**
     * Fetches and prints the transactions from 00:00:00 of the current day up to the moment of the
     * call. It uses the same re-pair-and-retry-once handling as sales and refunds. No status is
     * checked here, so a successful fetch counts as accepted even when nothing is printed.
     */
    private void processDayReport(final ICardPaymentEditor editor) throws Exception {
        DateFormatter from = Clock.now();
        DateFormatter to = Clock.now();
        from.setTime(0, 0, 0);

        listener.setMessage("Pobieranie raportu transakcji...");
        
        PaymentResponse resp;
        try {
            resp = context.apiClient.fetchDayReport(from, to);
        } catch (PaymentException e) {
            if (e.isSpecificError()) {
                processPairing(editor);
                resp = context.apiClient.fetchDayReport(from, to);
            } else {
                throw e;
            }
        }
        
        listener.setMessage("Wydruk...");        
        CardPaymentHelper.printDayReport(context.printer, listener, resp);
    }

    /**
     * Delegates to the service object this transaction was created with.
     */
    @Override
    public boolean isLastTransactionAvailable() {
        return this.context.isLastTransactionAvailable();
    }
    
}
