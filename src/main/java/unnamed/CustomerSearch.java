package unnamed;

/**
 * What a customer is looked up by in the customer catalogue: the customer's id as entered (a
 * number or a card code).
 */
public interface CustomerSearch {

	/**
	 * The current id, which update may have changed from getOriginalNumber.
	 */
	String getCustomerId();

	/**
	 * The id as first entered, before any lookup changed it.
	 */
	String getOriginalNumber();

	/**
	 * Takes the id the lookup found the customer under.
	 */
	void update(String customerId);
}
