package unnamed;

/**
 * Checked exception: a data record, list or identifier could not be built, converted or compared
 * (a value of the wrong type added to a typed array, identifiers of different kinds compared).
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
