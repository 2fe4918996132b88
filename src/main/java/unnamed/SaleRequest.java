package unnamed;

/**
 * A request to sell a quantity of a product, which the stock service answers with the lots the
 * quantity is taken from.
 */
class SaleRequest {

    /**
     * Both fields are set only in the constructor and never change afterwards.
     */
    private final ConfigScope productId;
    private final Amount quantity;

    SaleRequest(ConfigScope productId, Amount quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    ConfigScope getProductId() {
        return productId;
    }

    Amount getQuantity() {
        return quantity;
    }
}
