package pl.com.galnolix.pos72db;

/**
 * Which purchase price a delivery takes: the product's standard purchase price or its warehouse
 * purchase price.
 */
public enum PurchasePriceType {
	/**
	 * Declared order fixes the ordinals: standard 0, warehouse 1.
	 */
	PurchaseStandardPrice,
	PurchaseWarehousePrice
}
