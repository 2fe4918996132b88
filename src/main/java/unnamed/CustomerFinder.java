package unnamed;

import java.util.List;

/**
 * Customer search over the customer store and the customer groups.
 */
public interface CustomerFinder {

	/** The customers whose name, code or address contains the text; all customers for an empty text. */
	List<Customer> find(String text);
}
