package unnamed;

/**
 * Checked exception: a stored record cannot be turned into the object it holds (a currency, a
 * payment form...).
 */
public class ConversionException extends Exception {

    public ConversionException(String message) {
        super(message);
    }

    /**
     * Use this form to keep the record-reading error as the cause.
     */
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
