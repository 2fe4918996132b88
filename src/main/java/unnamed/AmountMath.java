package unnamed;

/**
 * VAT at a rate given in hundredths of a percent (2300 for 23%).
 */
final class AmountMath {

    private AmountMath() {
    }

    /**
     * The VAT on a net amount, unrounded.
     */
    static Amount divide(Amount scaledRate, Amount net) {
        // Net 100 at 2300 gives 100 × 2300 / 10000 = 23.
        return net.multiply(scaledRate).divide(Amounts.of(10000), 10);
    }

    /**
     * The VAT in a gross amount, unrounded.
     */
    static Amount multiply(Amount scaledRate, Amount gross) {
        // Gross 123 at 2300 gives 123 × 2300 / 12300 = 23.
        return gross.multiply(scaledRate).divide(Amounts.of(10000).add(scaledRate), 10);
    }
}
