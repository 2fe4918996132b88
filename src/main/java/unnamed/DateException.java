package unnamed;

/**
 * A date that cannot be read or made: text not in the expected format, or fields out of range.
 */
public class DateException extends Exception {

    /**
     * Keeps the parse or range error that stopped the date as the cause.
     */
    public DateException(String message, Throwable cause) {
        super(message, cause);
    }
}
