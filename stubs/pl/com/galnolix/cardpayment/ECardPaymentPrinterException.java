// Stand-in for the maker's card-payment library: a card-payment slip could not be printed.
package pl.com.galnolix.cardpayment;

public class ECardPaymentPrinterException extends Exception {

    public ECardPaymentPrinterException() {
    }

    public ECardPaymentPrinterException(String message, Throwable cause) {
        super(message, cause);
    }
}
