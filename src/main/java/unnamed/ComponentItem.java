package unnamed;

/**
 * A component of a composite sale item.
 */
public interface ComponentItem {

	/**
	 * The price of the component in the set.
	 */
	Amount getPrice();

	void setPrice(Amount price);
}
