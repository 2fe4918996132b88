package unnamed;

import java.math.RoundingMode;

/**
 * A line's value with a discount or markup in percent applied to its unit price: the unit price
 * is rounded to the step, then multiplied by the quantity and rounded to 2 decimals. The rate of
 * the result is the one the rounded unit price really gives, in percent to 2 decimals.
 */
final class DiscountCalculator {

    private DiscountCalculator() {
    }

    static DiscountResult calculateDiscount(Amount rate, Amount price, Amount step, Amount quantity, DiscountMode mode) {
        return calculate(Amounts.HUNDRED.subtract(rate), price, step, quantity);
    }

    static DiscountResult calculateMarkup(Amount rate, Amount price, Amount step, Amount quantity, DiscountMode mode) {
        return calculate(Amounts.HUNDRED.add(rate), price, step, quantity);
    }

    private static DiscountResult calculate(Amount percentOfPrice, Amount price, Amount step, Amount quantity) {
        // Unit price rounded half up to whole steps: price 9.99, discount 10, step 0.10 gives
        // 899.10 / 10 = 89.91, so 90 steps = 9.00. A zero step divides by zero.
        Amount unitPrice = price.multiply(percentOfPrice).divide(Amounts.HUNDRED.multiply(step), 0, RoundingMode.HALF_UP).multiply(step);
        // Real rate, positive for a discount: (9.00 − 9.99) × 100 / 9.99 gives 9.91. A zero price
        // gives rate 0 instead of dividing by it.
        Amount rate = price.isZero() ? Amounts.ZERO
                : unitPrice.subtract(price).multiply(Amounts.HUNDRED).divide(price, 2).negate();
        // A markup's rate comes out negative above, so it is flipped: price 10, markup 15 gives
        // 11.50 and rate 15.00.
        if (percentOfPrice.compareTo(Amounts.HUNDRED) > 0) {
            rate = rate.negate();
        }
        // Rounded after the quantity: 9.00 × 1.5 = 13.50.
        return new DiscountResult(unitPrice.multiply(quantity).round(2), rate);
    }
}
