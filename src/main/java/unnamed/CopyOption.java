package unnamed;

/**
 * Whether a sale document built from a stored receipt is made as a copy of it (reprints and
 * payment-form changes use YES).
 */
public enum CopyOption {
    /**
     * YES is the only constant.
     */
    YES
}
