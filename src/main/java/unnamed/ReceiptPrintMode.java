package unnamed;

/**
 * Print setting of a new receipt, read from the sales configuration and passed first to the
 * receipt factory.
 */
public enum ReceiptPrintMode {
    /**
     * YES is the only value the configuration can give.
     */
    YES
}
