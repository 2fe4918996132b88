package unnamed;

/**
 * Checked exception: a service of the premium gateway could not be made ready over its data
 * source. The message is meant for the operator.
 */
public class ServiceInitException extends Exception {

    public ServiceInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
