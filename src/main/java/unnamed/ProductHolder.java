package unnamed;

/**
 * The product of a document line; null until one is assigned.
 */
class ProductHolder extends ValueHolder<DeliveryProduct> {

    ProductHolder() {
        // Starts with no product (null).
        this(null);
    }

    ProductHolder(DeliveryProduct value) {
        super(value);
    }

    ProductHolder copy() {
        // Fills a fresh holder; cloneValue gives the same result.
        return copyInto(new ProductHolder());
    }

    /** The name the inventory line copies it by. */
    ProductHolder cloneValue() {
        return copy();
    }
}
