package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;

/**
 * Handler the sale engine asks about a line it adds by code (the handler argument of the product
 * search): it decides the line's value and pricing and answers the engine's prompts. The preset
 * handlers (FoodSetHandler, PriceOnlyItem, SetItemLine) fix the quantity and price of the line and
 * refuse sets, weighing and quantity prompts.
 */
public interface SetItemHandler {

	/** Whether the line may be edited after it is added. */
	boolean isEditable();

	/** The answer to a confirmation the engine would ask the cashier for. */
	ConfirmAnswer confirm(String url, String title);

	/** Whether the line is a set made of components. */
	boolean isComposite();

	/** The value of the line for the found item, the unit quantity and the price given. */
	ItemValue getItemValue(SaleItem item, Amount unitQuantity, Amount price, PriceMode priceMode);

	/** The quantity, unit price and description the line gets for the found item. */
	ItemPricing getPricing(SaleItem item);

	/** As getPricing, for the given price mode and price type. */
	ItemPricing getPricingForMode(SaleItem item, String priceMode, PriceType priceType);

	/** The index of the item chosen when the code finds several. */
	int chooseItem(SaleItem[] parentItems);

	/** The components chosen for a composite item. */
	ComponentChoice[] getComponents(ComponentItem[] parentItems, String priceMode);

	/** Adds a set to the line. */
	boolean addSet(SetModel model) throws SaleException;

	/** Adds the item to the set lines given. */
	boolean addToSet(SaleItem parentItem, SaleItemList parents) throws SaleException;

	/** Extra data stored with the line, or null. */
	DataList getDataList();

	/** Sells the item by weight (asks the scale). */
	boolean sellByWeight(SaleItem itemFromSet) throws SaleException;

	/** Removes an item the cashier picks from the keyboard. */
	boolean removeItem(String menuItem, String itemToDel, KeyboardInput keyboardInput);

	/** Asks the cashier for the quantity. */
	Amount askQuantity(boolean parentIsSelected, Amount initialQuantity, String errorMessage) throws SaleException;
}
