package unnamed;

public class PaymentException extends Exception {

	/**
	 * Stays -1 unless the code constructor is used, so only that constructor can make
	 * isSpecificError true.
	 */
	private int errorCode = -1;

    public PaymentException(String message) {
        super(message);
    }

    /** A refusal of the self-checkout link's payment (its callers give false: no error code). */
    public PaymentException(String message, boolean specific) {
        super(message);
    }

    public PaymentException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public boolean isSpecificError() {
        if(errorCode == 3145751) {
            return true;
        }
        return false;
    }

}
