package unnamed;

/**
 * The largest values a document line may carry: the document tables keep values in numeric(15, 2)
 * columns.
 */
final class ValueLimits {

    /** The largest value of a line's price or total. */
    static final Amount MAXIMUM = Amounts.of("9999999999999.99");

    /**
     * numeric(15, 2) holds 15 digits with 2 after the point, so MAXIMUM is thirteen 9s followed by
     * .99.
     */
    private ValueLimits() {
    }
}
