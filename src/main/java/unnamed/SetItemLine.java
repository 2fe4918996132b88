/*
 * Answers the receipt's item questions for a line whose name, quantity and unit price are fixed in
 * advance. Nothing is editable, confirmations get NO, the first candidate item is chosen and no
 * components are offered. Requests to add sets, sell by weight or ask for a quantity throw
 * SaleException. Values and pricing are wrapped in SetItemValue and SetItemComponent objects that
 * read this line's fields.
 */
package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;

public class SetItemLine implements SetItemHandler {

    /**
     * Package-private so SetItemComponent can read them directly.
     */
    String name;
    Amount quantity;
    Amount unitPrice;

    public SetItemLine(String name, Amount quantity, Amount unitPrice) {

        this.name = name;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }

    @Override
    public boolean isEditable() {

        return false;
    }

    @Override
    public ConfirmAnswer confirm(String first, String second) {

        return ConfirmAnswer.NO;
    }

    @Override
    public boolean isComposite() {

        return false;
    }

    /**
     * Only value is kept; item, price and the price mode are ignored.
     */
    @Override
    public ItemValue getItemValue(SaleItem item, Amount price, Amount value, PriceMode priceModificationOption) {

        return new SetItemValue(this, value);
    }

    @Override
    public ItemPricing getPricing(SaleItem item) {

        return new SetItemComponent(this, item);
    }

    /**
     * Ignores comment and weight and prices the item the same way as getPricing.
     */
    @Override
    public ItemPricing getPricingForMode(SaleItem item, String comment, PriceType weight) {

        return new SetItemComponent(this, item);
    }

    /**
     * Example: with three matching items, index 0 picks the first one.
     */
    @Override
    public int chooseItem(SaleItem[] items) {

        return 0;
    }

    @Override
    public ComponentChoice[] getComponents(ComponentItem[] components, String customDescription) {

        return new ComponentChoice[0];
    }

    @Override
    public boolean addSet(SetModel model) throws SaleException {

        throw (new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET));

    }

    @Override
    public boolean addToSet(SaleItem item, SaleItemList template) throws SaleException {

        throw (new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET));
    }

    @Override
    public DataList getDataList() {

        return null;
    }

    @Override
    public boolean sellByWeight(SaleItem item) throws SaleException {

        throw (new SaleException(SaleError.SALE_DISH_BY_WEIGHT_ERROR));
    }

    @Override
    public boolean removeItem(String first, String second, KeyboardInput shortcut) {

        return (false);
    }

    @Override
    public Amount askQuantity(boolean isValue, Amount amount, String customDescription) throws SaleException {

        throw (new SaleException(SaleError.ITEM_SET_QUANTITY_ERROR));
    }
}
