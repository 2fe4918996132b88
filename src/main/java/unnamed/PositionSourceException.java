package unnamed;

/**
 * A remnant file that can't be read, or a row of it that doesn't hold a code and quantities.
 */
class PositionSourceException extends Exception {

    /**
     * The cause of the failed read is kept along with the message.
     */
    PositionSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
