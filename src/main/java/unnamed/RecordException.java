package unnamed;

/**
 * A record field could not be read: the field is missing or its value cannot be converted to the
 * type asked for. Unchecked, since rows are read field by field without a handler for each.
 */
public class RecordException extends RuntimeException {

    public RecordException(String message) {
        super(message);
    }

    /**
     * Keeps the conversion failure as the cause, so its trace is not lost.
     */
    public RecordException(String message, Throwable cause) {
        super(message, cause);
    }
}
