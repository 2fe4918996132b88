/*
 * Handles a set whose content is fixed. It is neither editable nor composite, answers NO to
 * confirmations, and refuses adding, weighing and quantity prompts by throwing SaleException. Its
 * two amounts reach the sale through the FoodSetItemValue and FoodSetPricing objects it creates.
 */
package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;

/**
 * Obsługa gotowej zawartości zestawu
 */
public class FoodSetHandler implements SetItemHandler {

	/**
	 * FoodSetPricing hands this back as the quantity; addSaleItem in PaymentTransaction2 passes
	 * the dispensed fuel quantity here.
	 */
	Amount basePrice;
	/**
	 * FoodSetPricing hands this back as the unit price; addSaleItem passes the resolved fuel price
	 * here.
	 */
	Amount discountedPrice;

	public FoodSetHandler(Amount basePrice, Amount discountedPrice) {
		this.basePrice = basePrice;
		this.discountedPrice = discountedPrice;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public ConfirmAnswer confirm(String url, String title) {
		return ConfirmAnswer.NO;
	}

	@Override
	public boolean isComposite() {
		return false;
	}

	@Override
	public ItemValue getItemValue(SaleItem item, Amount unitQuantity,
			Amount price, PriceMode priceMode) {
		// The unit quantity and price mode are ignored; the value is the given price at quantity
		// one.
		return new FoodSetItemValue(this, price);
	}

	@Override
	public ItemPricing getPricing(SaleItem item) {
		ItemPricing pricing = new FoodSetPricing(this, item);
		return pricing;
	}

	@Override
	public ItemPricing getPricingForMode(SaleItem item,
			String priceMode, PriceType priceType) {
		// The price mode and type do not change the result; it matches getPricing.
		ItemPricing pricing = new FoodSetPricing(this, item);
		return pricing;
	}

	@Override
	public int chooseItem(SaleItem[] parentItems) {
		// Always picks the first of the parent items, index 0.
		return 0;
	}

	@Override
	public ComponentChoice[] getComponents(
			ComponentItem[] parentItems,
			String priceMode) {
		// An empty array rather than null, so callers can loop over it without a check.
		return new ComponentChoice[] {};
	}

	@Override
	public boolean addSet(SetModel model) throws SaleException {
		// Every attempt to add a set fails with the same error.
		throw new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET);
	}

	@Override
	public boolean addToSet(SaleItem parentItem, SaleItemList parents)
	throws SaleException {
		throw new SaleException(SaleError.ERROR_WHILE_ADDING_FOODSET);
	}

	@Override
	public DataList getDataList() {
		// There is no data list; callers get null.
		return null;
	}

	@Override
	public boolean sellByWeight(SaleItem itemFromSet) throws SaleException {
		throw new SaleException(SaleError.SALE_DISH_BY_WEIGHT_ERROR);
	}

	@Override
	public boolean removeItem(String menuItem, String itemToDel,
			KeyboardInput keyboardInput) {
		return false;
	}

	@Override
	public Amount askQuantity(boolean parentIsSelected,
			Amount initialQuantity, String errorMessage) throws SaleException {
		throw new SaleException(SaleError.ITEM_SET_QUANTITY_ERROR);
	}
}
