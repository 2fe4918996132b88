package unnamed;

/**
 * Checked exception: an operation breaks a business rule (an inactive or expired customer card, a
 * buyer who is not a tax payer, ...).
 */
public class BusinessException extends Exception {

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message is the code's name, e.g. CUSTOMER_IS_NOT_TAX_PAYER; a null code throws
     * NullPointerException.
     */
    public BusinessException(BusinessErrorCode code) {
        super(code.name());
    }
}
