package unnamed;

/**
 * The options of the customer-contract sale pages (customers, tariff phones, contract and
 * receipt): the receipt model's rules and the pages' sizes. Implemented by the customer-contract
 * area.
 */
public interface SaleOptions {

	ReceiptPrintMode getReceiptPrintMode();

	PriceRoundingMode getPriceRoundingMode();

	boolean isDiscountAllowed();

	boolean isPriceChangeAllowed();

	boolean isQuantityChangeAllowed();

	boolean isReturnAllowed();

	boolean isCustomerRequired();

	boolean isBarcodeSearchEnabled();

	boolean isNameSearchEnabled();

	boolean isPluSearchEnabled();

	Amount getMinDiscount();

	Amount getMaxDiscount();

	boolean isItemMergingEnabled();

	boolean isVoidAllowed();

	boolean isNegativeStockAllowed();

	boolean isPriceDisplayed();

	boolean isExtendedPricing();

	boolean isSerialNumbersEnabled();

	SplitStrategy getSplitStrategy();

	int getMaxQuantity();

	int getButtonSize();

	int getFontSize();

	/** How the customer page searches the customers. */
	int getCustomerSearchMode();

	/** The layout of the phone pages' keypad. */
	int getKeypadLayout();

	/** The style of the pages' tabs. */
	int getTabStyle();
}
