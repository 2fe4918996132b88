/*
 * Checked exception through which every FleetWebService call reports failure, with or without a
 * cause.
 */
package unnamed;

public class FleetException extends Exception {

    public FleetException(String message) {
        super(message);
    }

    public FleetException(String message, Throwable cause) {
        super(message, cause);
    }
}
