package unnamed;

/**
 * Where a line's discount or markup is applied: to its unit price, before the quantity.
 */
enum DiscountMode {
    /**
     * The only mode: rates always apply to the unit price before the quantity.
     */
    DISCOUNT_IN_PRICE
}
