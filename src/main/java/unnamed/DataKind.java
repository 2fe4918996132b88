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
    MEASURE_UNIT,
    PAYMENT_FORM,
    PRODUCT,
    VAT_RATE
}
