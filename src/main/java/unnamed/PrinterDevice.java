package unnamed;

/**
 * A configured printing device (POS printer or label scale), as its settings views and the
 * operator list use it.
 */
public interface PrinterDevice {
}
