// Stand-in for the maker's card-payment library: the editor of one card-terminal operation. It
// carries the operation's input (direction, amount, POS and transaction numbers) to the terminal
// transaction and brings back its outcome (accepted or declined, message, cashback).
package pl.com.galnolix.cardpayment;

import unnamed.Amount;

public interface ICardPaymentEditor {

    /** The operation asked of the terminal. */
    enum CP_Direction {
        CPD_Sale, CPD_Refund, CPD_Pairing, CPD_DayReport, CPD_LastTransaction, CPD_Menu
    }

    CP_Direction getDirection();

    /** The name of the card-payment service that runs the operation. */
    String getPaymentServiceName();

    Amount getAmount();

    int getPOSNumber();

    int getPOSTransactionNumber();

    int getCashierNumber();

    /** True when the operation was started by hand rather than from a receipt. */
    boolean getManualSale();

    boolean isAcceptance();

    void setAcceptance(boolean acceptance);

    void setSessionFinished(boolean finished);

    String getDeclinedMessage();

    void setDeclinedMessage(String message);

    void setAccountNumber(String accountNumber);

    void setAmountCashback(Amount cashback);
}
