package unnamed;

/**
 * A party a VAT invoice names (the buyer, or the tax payer): its name, the two lines of its
 * address and its NIP.
 */
public interface PartyInfo {

	String getName();

	String getAddress();

	/** The second address line (post code and city). */
	String getAdditionalAddress();

	/**
	 * The NIP is text, so any dashes or leading zeros it holds are kept.
	 */
	String getNip();
}
