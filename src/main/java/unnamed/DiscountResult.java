package unnamed;

/**
 * A line's value after a discount or markup, and the rate that value really gives.
 */
class DiscountResult {

    /**
     * From DiscountCalculator: value to 2 decimals, rate the percent really given.
     */
    private final Amount value;
    private final Amount rate;

    DiscountResult(Amount value, Amount rate) {
        this.value = value;
        this.rate = rate;
    }

    Amount getValue() {
        return value;
    }

    Amount getRate() {
        return rate;
    }
}
