package unnamed;

/**
 * The value of a document line and the VAT in it.
 */
final class LineMath {

    private LineMath() {
    }

    /**
     * The value of the quantity at the price, unrounded.
     */
    static Amount lineValue(Amount quantity, Amount price) {
        // The value is left unrounded, so rounding is up to the caller.
        return quantity.multiply(price);
    }

    /**
     * The VAT in a gross value at a rate given in hundredths of a percent (2300 for 23%), rounded
     * to 2 decimals.
     */
    static Amount vatAmount(Amount scaledRate, Amount gross) {
        // Example: gross 123.00 at 2300 gives 123.00 * 2300 / 12300 = 23.00.
        return gross.multiply(scaledRate).divide(Amounts.of(10000).add(scaledRate), 2);
    }
}
