// Stand-in for the maker's card-payment library: a card-terminal operation failed or was
// refused.
package pl.com.galnolix.cardpayment;

public class ECardPaymentException extends Exception {

    public ECardPaymentException(String message) {
        super(message);
    }

    public ECardPaymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
