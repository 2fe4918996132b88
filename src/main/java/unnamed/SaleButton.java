package unnamed;

/**
 * The sale buttons of the cashier's screen (acts on the product or the receipt being sold).
 */
public enum SaleButton {
	SaleBtn_info,
	SaleBtn_ReturnPackage,
	SaleBtn_SaveReceipt,
	SaleBtn_SellPosition,
	SaleBtn_SavePetrolExternalRelease,
	SaleBtn_PrintLabels,
	SaleBtn_Value,
	SaleBtn_ShowLots
}
