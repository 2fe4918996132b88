package pl.com.galnolix.pos72db;

/**
 * Ids of the column profiles saved for the lists.
 */
public final class ProfileIds {

	/** Stock list. */
	public static final int STOCK_LIST = 2000;

	/**
	 * Constants only; never instantiated.
	 */
	private ProfileIds() {
	}
}
