package unnamed;

/**
 * Which purchase price goods issued internally are valued at ({@link PaymentPolicy#b()}).
 */
enum PurchasePriceKind {
    /**
     * The names are used as they stand; renaming one changes name() and valueOf.
     */
    PurchaseStandardPrice,
    PurchaseWarehousePrice
}
