package unnamed;

/**
 * The ways a document sums its lines by VAT rate (see AmountCollector): net or gross values, with
 * the VAT worked out from each rate's sum or from each line.
 */
final class AmountCollectors {

    private AmountCollectors() {
    }

    /** Net values; the VAT of a rate from its net sum. */
    static AmountCollector summing() {
        return new AmountCollector(false, false);
    }

    /** Gross values; the VAT of a rate from its gross sum. */
    static AmountCollector grossed() {
        return new AmountCollector(true, false);
    }

    /** Net values; the VAT worked out for each line and summed. */
    static AmountCollector discounted() {
        return new AmountCollector(false, true);
    }

    /** Gross values; the VAT worked out for each line and summed. */
    static AmountCollector netted() {
        return new AmountCollector(true, true);
    }
}
