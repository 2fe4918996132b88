package unnamed;

/**
 * A line of the receipt (the item sold) as the set item handlers read it.
 */
public interface SaleItem {

	/** The item's code. */
	String getCode();

	/** The item's name. */
	String getName();
}
