package unnamed;

import java.util.List;

/**
 * Phones with the tariffs offered with contracts. The CRM area registers the {@link Offers} that
 * know them.
 */
public class TariffCatalog {

	/** The CRM area's side. */
	public interface Offers {

		/** The phones whose name contains the text; all phones for an empty text. */
		List<Object> find(String text);
	}

	/**
	 * This is shared by all catalogues. register must run before find, or find fails.
	 */
	private static Offers offers;

	public static void register(Offers tariffOffers) {
		offers = tariffOffers;
	}

	public List<Object> find(String text) {
		return offers.find(text);
	}
}
