package unnamed;

/**
 * Checked exception: the company data for the company data editor could not be loaded.
 */
public class CompanyDataException extends Exception {

    /**
     * Keeps the cause, so the reason the load failed stays available.
     */
    public CompanyDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
