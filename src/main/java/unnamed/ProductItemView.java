/*
 * Pricing view for a PriceOnlyItem. The quantity is the owner's stored amount and the description
 * is the sale item's name. Discount and price requests throw SaleException, and the price level is
 * null.
 */
package unnamed;

class ProductItemView implements ItemPricing {

    final PriceOnlyItem owner;
    private final SaleItem product;

    public ProductItemView(PriceOnlyItem _owner, SaleItem product) {
        this.owner = _owner;
        this.product = product;
    }

    @Override
    public Discount getDiscount() throws SaleException {
        throw new SaleException(SaleError.ITEM_SET_DISCOUNT_ERROR);
    }

    @Override
    public Amount getUnitPrice() throws SaleException {
        throw new SaleException(SaleError.ITEM_SET_PRICE_ERROR);
    }

    @Override
    public Amount getPrice() throws SaleException {
        throw new SaleException(SaleError.ITEM_SET_PRICE_ERROR);
    }

    @Override
    public Amount getQuantity() {
        return this.owner.amount;
    }

    @Override
    public String getDescription() {
        return this.product.getName();
    }

    @Override
    public Integer getPriceLevel() {
        return null;
    }
}
