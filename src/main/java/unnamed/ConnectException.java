package unnamed;

/**
 * Checked exception: a server the station reads data from could not be reached.
 */
public class ConnectException extends Exception {

    /**
     * Keeps the network error as the cause, so its details stay reachable.
     */
    public ConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
