package unnamed;

/**
 * A product with a quantity and a label, as a document lists the documents it is connected or
 * related to.
 */
interface LabeledProductView {

    ConfigScope getProduct();

    int getQuantity();

    String getLabel();

    /** The names the document editor reads them by: a() the product, b() the quantity. */
    default ConfigScope a() {
        return getProduct();
    }

    default int b() {
        return getQuantity();
    }
}
