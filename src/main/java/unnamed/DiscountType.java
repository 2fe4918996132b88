package unnamed;

/**
 * How the discount of a document line is given: none, a rate or a value off the price, or a
 * rate or a value on top of it.
 */
enum DiscountType {
    /**
     * RATE and MARKUP_RATE are percents; VALUE and MARKUP_VALUE are amounts.
     */
    NONE, RATE, VALUE, MARKUP_RATE, MARKUP_VALUE
}
