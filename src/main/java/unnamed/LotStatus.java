package unnamed;

/**
 * Whether a line's lot is one the stock holds, or one whose original lot is missing: a lot
 * taken into stock (income) or out of it (outcome) that the lot store has no original for keeps
 * its own quantity and price.
 */
enum LotStatus {
    /**
     * LotAllocation reports ORIGINAL_LOT_EXISTS.
     */
    ORIGINAL_LOT_EXISTS, INCOME_ORIGINAL_LOT_NOT_EXISTS, OUTCOME_ORIGINAL_LOT_NOT_EXISTS
}
