package unnamed;

/**
 * Whether a summary is added to a sale document built from a stored receipt.
 */
public enum SummaryOption {
    /**
     * This is the only option: no summary is added.
     */
    NO
}
