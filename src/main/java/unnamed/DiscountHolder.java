package unnamed;

/**
 * The discount of a document line.
 */
class DiscountHolder extends ValueHolder<Amount> {

    DiscountHolder() {
        // A line with no discount given holds zero, not null.
        this(Amounts.ZERO);
    }

    DiscountHolder(Amount value) {
        super(value);
    }

    DiscountHolder copy() {
        return copyInto(new DiscountHolder());
    }
}
