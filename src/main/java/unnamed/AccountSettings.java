package unnamed;

/**
 * How the customers' accounts are kept; the account store gives them to the local storage. The
 * customers area implements it.
 */
public interface AccountSettings {

	/**
	 * Whether the customers' cards are kept on accounts (account mode).
	 */
	boolean isAccountSync();
}
