package unnamed;

/**
 * Kinds of stored data that the data source serves and reports changes of.
 */
public enum DataKind {
    ASSORTMENT,
    BARCODE_FORMAT,
    CATEGORY,
    CATEGORY_GROUP,
    CODE_DEFINITION,
    CURRENCY,
    CUSTOMER,
    CUSTOMER_CARD_FORMAT,
    DISCOUNT_LEVEL,
    DOCUMENT,
    PAYMENT_FORM,
    PRODUCT
}
