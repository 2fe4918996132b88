package unnamed;

/**
 * Checked exception: the data source of a master-data editor (VAT rates, VAT tables, currencies,
 * payment forms) could not be built.
 */
public class DataSourceException extends Exception {

    /**
     * Keeps the underlying failure as the cause for the caller to inspect.
     */
    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
