/*
 * Checked exception carrying a message, optionally with an underlying cause passed on to
 * Exception.
 */
package unnamed;

public class ShippingApiException extends Exception {
    public ShippingApiException(String detailMessage) {
        super(detailMessage);
    }

    public ShippingApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
