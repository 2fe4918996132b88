package unnamed;

/**
 * The VAT rate of a document line; null until one is assigned.
 */
class VatRateHolder extends ValueHolder<VatRate> {

    VatRateHolder() {
        this(null);
    }

    VatRateHolder(VatRate value) {
        super(value);
    }

    VatRateHolder copy() {
        // The copy starts from an empty holder, so it keeps the VatRateHolder type.
        return copyInto(new VatRateHolder());
    }
}
