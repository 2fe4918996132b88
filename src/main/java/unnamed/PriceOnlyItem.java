/*
 * Sale item handler that carries only a quantity for lines added by the loyalty receipt session.
 * The constructor value, set to zero when negative or unparseable, is what ProductItemView reports
 * as the line quantity. Every interactive or set-related request gets a fixed refusal or a
 * SaleException, so adding the line never prompts.
 */
package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;

public class PriceOnlyItem implements SetItemHandler {

    Amount amount;

    /**
     * For example, -2 and any value Amounts.of rejects both become zero, while 1.5 stays 1.5.
     */
    public PriceOnlyItem(double priceOfItem) {
        try {
            this.amount = Amounts.of(priceOfItem);
            if (this.amount.isNegative())
                this.amount = Amounts.ZERO;
        } catch (Exception ex) {
            this.amount = Amounts.ZERO;
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }



    @Override
    public ConfirmAnswer confirm(String string, String string1) {
        return ConfirmAnswer.NO;
    }

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public ItemValue getItemValue(SaleItem product, Amount amount, Amount amount1, PriceMode options) {
        return new ItemValueView(this, amount1);
    }

    @Override
    public ItemPricing getPricing(SaleItem product) {
        return new ProductItemView(this, product);
    }



    @Override
    public ItemPricing getPricingForMode(SaleItem product, String string, PriceType source) {
        return new ProductItemView(this, product);
    }

    @Override
    public int chooseItem(SaleItem[] products) {
        return 0;
    }

    @Override
    public ComponentChoice[] getComponents(ComponentItem[] definitions, String string) {
        return new ComponentChoice[0];
    }

    @Override
    public boolean addSet(SetModel foodSet) throws SaleException {
        throw new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public boolean addToSet(SaleItem product, SaleItemList item) throws SaleException {
        throw new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public DataList getDataList() {
        return null;
    }

    @Override
    public boolean sellByWeight(SaleItem product) throws SaleException {
        throw new SaleException(SaleError.SALE_DISH_BY_WEIGHT_ERROR);
    }

    @Override
    public boolean removeItem(String string, String string1, KeyboardInput keyboard) {
        return false;
    }

    @Override
    public Amount askQuantity(boolean bln, Amount amount, String string) throws SaleException {
        throw new SaleException(SaleError.ITEM_SET_QUANTITY_ERROR);
    }
}
