package unnamed;

/**
 * Product category used to classify products and station types.
 */
public enum ProductKind {

    Item,
    Fuel,
    Prepaid,
    Package,
    Service;
}
