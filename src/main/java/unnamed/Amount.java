package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An amount of money or a quantity. Immutable: every operation returns a new amount.
 * Addition, subtraction and multiplication are exact; division and rounding take a number of
 * decimal places and round halves away from zero (2.345 to 2 places gives 2.35, -2.345 gives
 * -2.35). Two amounts are equal when their values are, whatever their scale (23 equals 23.00).
 * Made by {@link Amounts}.
 */
public final class Amount implements Comparable<Amount> {

    private final BigDecimal value;

    Amount(BigDecimal value) {
        this.value = value;
    }

    public Amount add(Amount other) {
        return new Amount(value.add(other.value));
    }

    /** The name the VAT invoice printout subtracts by. */
    public Amount reduceBy(Amount other) {
        return subtract(other);
    }

    public Amount subtract(Amount other) {
        return new Amount(value.subtract(other.value));
    }

    public Amount multiply(Amount other) {
        return new Amount(value.multiply(other.value));
    }

    /**
     * This amount divided by the divisor, rounded half up to the given decimal places.
     */
    public Amount divide(Amount divisor, int scale) {
        return divide(divisor, scale, RoundingMode.HALF_UP);
    }

    public Amount divide(Amount divisor, int scale, RoundingMode rounding) {
        // A zero divisor throws ArithmeticException.
        return new Amount(value.divide(divisor.value, scale, rounding));
    }

    /**
     * Rounded half up to the given decimal places.
     */
    public Amount round(int scale) {
        return new Amount(value.setScale(scale, RoundingMode.HALF_UP));
    }

    public Amount negate() {
        return new Amount(value.negate());
    }

    public Amount abs() {
        return new Amount(value.abs());
    }

    public int signum() {
        return value.signum();
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    public boolean isPositive() {
        return value.signum() > 0;
    }

    public boolean isNegative() {
        return value.signum() < 0;
    }

    /**
     * Whether the amount has no fractional part (3.000 has none).
     */
    public boolean isInteger() {
        // Zero is tested apart, so a zero with a scale, such as 0.000, always counts as whole.
        return value.signum() == 0 || value.stripTrailingZeros().scale() <= 0;
    }

    /**
     * The whole part; the fraction is dropped (2.9 gives 2, -2.9 gives -2).
     */
    public int intValue() {
        // Outside the int range the high bits are lost, as BigDecimal.intValue does.
        return value.intValue();
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    public BigDecimal toBigDecimal() {
        return value;
    }

    /**
     * Formats with a {@link DecimalFormat} pattern such as "0.00" or "0.000", with a dot as the
     * decimal separator and halves rounded up: 2.345 with "0.00" gives "2.35".
     */
    public String format(String pattern) {
        // Locale.ROOT keeps the dot as the separator whatever the default locale is; a Polish
        // default would print a comma.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        // DecimalFormat rounds half to even by default, which would print 2.345 as "2.34".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    @Override
    public int compareTo(Amount other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object other) {
        // Compares by value, not scale, so 23 equals 23.00. This matches compareTo.
        return other instanceof Amount && value.compareTo(((Amount) other).value) == 0;
    }

    @Override
    public int hashCode() {
        // Equal amounts must hash alike. Trailing zeros are stripped so that 23 and 23.00 agree,
        // and every zero hashes to 0.
        return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        // Plain notation, never an exponent: 1E+3 prints as "1000".
        return value.toPlainString();
    }

    /**
     * The short names below forward to the full ones and behave the same.
     */
    public Amount a(Amount other) {
        return add(other);
    }

    public String a(String pattern) {
        return format(pattern);
    }

    public int b(Amount other) {
        return compareTo(other);
    }

    public Amount b(int scale) {
        return round(scale);
    }

    public Amount c(Amount other) {
        return multiply(other);
    }

    public Amount d(Amount other) {
        return subtract(other);
    }

    public BigDecimal f() {
        return toBigDecimal();
    }

    public Amount g() {
        return negate();
    }

    public boolean j() {
        return isZero();
    }

    /**
     * This amount divided by the divisor, to ten decimal places (the receipt made from a document
     * rounds the quotient itself).
     */
    public Amount divide(Amount divisor) {
        // 1 divided by 3 gives 0.3333333333.
        return divide(divisor, 10);
    }

    /** The name the stocktaking printout reads a VAT rate's value by. */
    public BigDecimal getValue() {
        return toBigDecimal();
    }
}
