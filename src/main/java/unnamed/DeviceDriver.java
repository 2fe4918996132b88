package unnamed;

/**
 * The driver of a configured device (for example the POS printer), handed to the views that print
 * through it.
 */
public interface DeviceDriver {
}
