/*
 * Prices one SaleItem added through a SetItemLine. Unit price, quantity and, when set, the
 * description come from that line. Asking for a discount or a price throws SaleException, and no
 * price level is given.
 */
package unnamed;

class SetItemComponent implements ItemPricing {

    private final SaleItem item;
    final SetItemLine owner;

    public SetItemComponent(SetItemLine owner, SaleItem item) {

        this.owner = owner;
        this.item = item;
    }

    @Override
    public Discount getDiscount() throws SaleException {

        throw (new SaleException(SaleError.ITEM_SET_DISCOUNT_ERROR));
    }

    /**
     * Read from the line on each call, so later changes to the line's fields show up here.
     */
    @Override
    public Amount getUnitPrice() {

        return this.owner.unitPrice;
    }

    @Override
    public Amount getPrice() throws SaleException {

        throw (new SaleException(SaleError.ITEM_SET_PRICE_ERROR));
    }

    @Override
    public Amount getQuantity() {

        return this.owner.quantity;
    }

    @Override
    public String getDescription() {

        // falls back to the item's own name when no line name was given
        return (this.owner.name != null && this.owner.name.length() > 0)
                ? this.owner.name : this.item.getName();
    }

    @Override
    public Integer getPriceLevel() {

        return null;
    }
}
