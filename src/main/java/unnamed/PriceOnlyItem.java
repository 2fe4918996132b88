package unnamed;

import pl.com.galnolix.keyboard.KeyboardHandler;

/**
 * Item entry handler that carries only a fixed non-negative amount and refuses every interactive
 * or structural operation: food sets, weighing and quantity prompts all throw ItemException.
 */
public class PriceOnlyItem implements ItemEntryHandler {

    Amount amount;

    /**
     * The constructor never throws: a negative amount or any failure while converting the double
     * leaves the amount at zero.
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
    public boolean requiresConfirmation() {
        return false;
    }



    @Override
    public Decision confirmCode(String string, String string1) {
        return Decision.NO;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public ValueEntry createValueEntry(Product product, Amount amount, Amount amount1, EntryOptions options) {
        return new ItemValueView(this, amount1);
    }

    @Override
    public ItemPricing getPricing(Product product) {
        return new ProductItemView(this, product);
    }



    @Override
    public ItemPricing getPricingFor(Product product, String string, PriceSource source) {
        return new ProductItemView(this, product);
    }

    @Override
    public int chooseProduct(Product[] products) {
        return 0;
    }

    @Override
    public ComponentEntry[] getComponents(ComponentDefinition[] definitions, String string) {
        return new ComponentEntry[0];
    }

    @Override
    public boolean addFoodSet(FoodSet foodSet) throws ItemException {
        throw new ItemException(ItemError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public boolean addFoodSetItem(Product product, FoodSetItem item) throws ItemException {
        throw new ItemException(ItemError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public DataList getExtraData() {
        return null;
    }

    @Override
    public boolean sellByWeight(Product product) throws ItemException {
        throw new ItemException(ItemError.SALE_DISH_BY_WEIGHT_ERROR);
    }

    @Override
    public boolean handleInput(String string, String string1, KeyboardHandler keyboard) {
        return false;
    }

    @Override
    public Amount askQuantity(boolean bln, Amount amount, String string) throws ItemException {
        throw new ItemException(ItemError.ITEM_SET_QUANTITY_ERROR);
    }
}
