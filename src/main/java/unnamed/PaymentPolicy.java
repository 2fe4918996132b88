package unnamed;

/**
 * How a document's goods are valued and paid: whether an internal issue (type 1010) is valued at
 * a purchase price instead of the retail one, at which, and whether a VAT document may mix
 * currencies.
 */
class PaymentPolicy {

    private final boolean active;
    private final PurchasePriceKind priceKind;
    private final boolean mixCurrencies;

    /**
     * All three settings are fixed at construction; a changed configuration needs a new policy.
     */
    PaymentPolicy(boolean active, PurchasePriceKind priceKind, boolean mixCurrencies) {
        this.active = active;
        this.priceKind = priceKind;
        this.mixCurrencies = mixCurrencies;
    }

    /**
     * Whether internal issues are valued at the purchase price {@link #b()} names.
     */
    boolean a() {
        return active;
    }

    PurchasePriceKind b() {
        return priceKind;
    }

    /**
     * Whether a VAT document may hold amounts in more than one currency.
     */
    boolean e() {
        return mixCurrencies;
    }
}
