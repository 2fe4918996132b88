package unnamed;

/**
 * The ways a document sums its lines by VAT rate (see AmountCollector): values in the document's
 * own basis when its flag says gross (summing, discounted) or net (grossed, netted), with the VAT
 * worked out from each rate's sum or from each line.
 */
final class AmountCollectors {

    private AmountCollectors() {
    }

    /** Gross values; the VAT of a rate from its gross sum. */
    static AmountCollector summing() {
        // The flags are grossValues and perLine in that order; AmountCollector shows how each one
        // changes the VAT.
        return new AmountCollector(true, false);
    }

    /** Net values; the VAT of a rate from its net sum. */
    static AmountCollector grossed() {
        return new AmountCollector(false, false);
    }

    /** Gross values; the VAT worked out for each line and summed. */
    static AmountCollector discounted() {
        // Per-line rounding can give another VAT total than the rate-sum way for the same lines.
        return new AmountCollector(true, true);
    }

    /** Net values; the VAT worked out for each line and summed. */
    static AmountCollector netted() {
        return new AmountCollector(false, true);
    }
}
