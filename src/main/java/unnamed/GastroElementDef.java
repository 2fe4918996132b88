package unnamed;

/**
 * An element of a gastronomy set as a receipt's set line is saved with it: the product sold in
 * its place, its name and price, and the id of the receipt line saved for it.
 */
public interface GastroElementDef {

	/** The element's product; null when the element offers none. */
	Integer getProductId();

	String getName();

	java.math.BigDecimal getPrice();

	/**
	 * Called once the element's own receipt line is saved, with that line's id.
	 */
	void setReceiptItemId(int receiptItemId);
}
