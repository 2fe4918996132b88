package unnamed;

/**
 * Checked exception: a device driver could not be created or a device operation failed.
 */
public class DeviceException extends Exception {

    /**
     * The cause is kept, so the driver's own failure stays visible.
     */
    public DeviceException(String message, Throwable cause) {
        super(message, cause);
    }
}
