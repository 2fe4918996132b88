package unnamed;

/**
 * Checked exception: the document and settings gateways could not read or save data in the
 * database. The message is meant for the operator.
 */
public class ParameterWriteException extends Exception {

    public ParameterWriteException(String message) {
        super(message);
    }

    public ParameterWriteException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param details more about the failure, added to the message when not empty
     */
    public ParameterWriteException(String message, String details, Throwable cause) {
        // details must not be null, since isEmpty is called on it. Example: "Save failed" with
        // details "timeout" gives "Save failed (timeout)".
        super(details.isEmpty() ? message : message + " (" + details + ")", cause);
    }
}
