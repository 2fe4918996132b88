package unnamed;

import pl.com.galnolix.keyboard.KeyShortcut;

/**
 * Item set handler for one document line: fixed name, quantity and price, no prompts. Set, weight
 * and quantity operations are refused with a SaleException.
 */
public class SetItemLine implements ItemSetHandler {

    String name;
    Amount quantity;
    Amount unitPrice;

    public SetItemLine(String name, Amount quantity, Amount unitPrice) {

        this.name = name;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }

    @Override
    public boolean b() {

        return false;
    }

    @Override
    public ConfirmAnswer a(String first, String second) {

        return ConfirmAnswer.NO;
    }

    @Override
    public boolean a() {

        return false;
    }

    @Override
    public ItemValue a(SaleItem item, Amount price, Amount value, PriceModificationOption priceModificationOption) {

        // The value passed in is used as given; the SaleItem and price are ignored.
        return new SetItemValue(this, value);
    }

    @Override
    public ItemSetComponent a(SaleItem item) {

        return new SetItemComponent(this, item);
    }

    @Override
    public ItemSetComponent a(SaleItem item, String comment, Weight weight) {

        return new SetItemComponent(this, item);
    }

    @Override
    public int a(SaleItem[] items) {

        // Always picks no item from the list.
        return 0;
    }

    @Override
    public ComponentSelection[] a(ComponentItem[] components, String customDescription) {

        return new ComponentSelection[0];
    }

    @Override
    public boolean a(SetModel model) throws SaleException {

        throw (new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET));

    }

    @Override
    public boolean a(SaleItem item, ItemTemplate template) throws SaleException {

        throw (new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET));
    }

    @Override
    public DataList c() {

        return null;
    }

    @Override
    public boolean b(SaleItem item) throws SaleException {

        throw (new SaleException(SaleError.SALE_DISH_BY_WEIGHT_ERROR));
    }

    @Override
    public boolean a(String first, String second, KeyShortcut shortcut) {

        return (false);
    }

    @Override
    public Amount a(boolean isValue, Amount amount, String customDescription) throws SaleException {

        throw (new SaleException(SaleError.ITEM_SET_QUANTITY_ERROR));
    }
}
