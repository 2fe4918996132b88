package unnamed;

/**
 * A store or service busy or refusing: the fleet catalogue's loads and saves, a session past its
 * time, an authorisation refused. The message says why.
 */
public class LoyaltyBusyException extends Exception {

	/**
	 * Fixed version; change it when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public LoyaltyBusyException(String message) {
		super(message);
	}
}
