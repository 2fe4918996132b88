package unnamed;

import java.util.List;

/**
 * Phones with the warranties offered with them. The CRM area registers the {@link Offers} that
 * know them.
 */
public class WarrantyCatalog {

	/** The CRM area's side. */
	public interface Offers {

		/** The phones whose name contains the text; all phones for an empty text. */
		List<Object> find(String text);
	}

	/**
	 * Static: every catalogue instance uses the one registered source.
	 */
	private static Offers offers;

	public static void register(Offers warrantyOffers) {
		offers = warrantyOffers;
	}

	public List<Object> find(String text) {
		// Until register has been called this throws a NullPointerException.
		return offers.find(text);
	}
}
