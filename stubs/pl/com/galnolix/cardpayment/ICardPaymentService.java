// Stand-in for the maker's card-payment library: a card-payment service (a terminal or a payment
// provider) that runs the operations of the editor through transactions of its own.
package pl.com.galnolix.cardpayment;

public interface ICardPaymentService extends ICardPaymentServiceInfo {

    /** A transaction of this service, talking to the cashier through the visual editor. */
    ICardPaymentTransaction createTransaction(ICardPaymentVisualEditorListener visualEditor);

    void dispose();

    boolean isActive();

    boolean isFeatureWaitForCardSwipe();
}
