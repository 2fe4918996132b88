// Stand-in for the maker's card-payment library: one operation of a card-payment service.
package pl.com.galnolix.cardpayment;

public interface ICardPaymentTransaction {

    /** Runs the editor's operation and records its outcome (accepted or declined) on the editor. */
    void executePayment(ICardPaymentEditor editor);

    boolean isLastTransactionAvailable();
}
