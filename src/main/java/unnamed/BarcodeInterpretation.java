package unnamed;

/**
 * What the value part of a barcode in a barcode format is: the quantity (the weight of weighed
 * goods) or the price.
 */
public enum BarcodeInterpretation {
	QUANTITY,
	/**
	 * Barcode.extractQuantity divides this price by the product's price to get the quantity.
	 */
	PRICE
}
