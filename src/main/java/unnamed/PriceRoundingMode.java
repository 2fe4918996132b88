package unnamed;

/**
 * Price rounding setting of a new receipt, read from the sales configuration.
 */
public enum PriceRoundingMode {
    /**
     * NO is the only value, so every new receipt gets it.
     */
    NO
}
