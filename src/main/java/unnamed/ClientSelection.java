package unnamed;

/**
 * The client a fleet operation chose: by the fleet's card type (its number and suffix, see
 * {@link FleetCardInfo}) or by the customer's card number or NIP (see {@link CustomerSelection}).
 * What a selection was not chosen by is empty.
 */
public interface ClientSelection {

	/** The number of the fleet's cards (their prefix). */
	default String getNumber() {
		// The defaults return empty strings, never null, so callers can test with isEmpty.
		return "";
	}

	default String getSuffix() {
		return "";
	}

	/** The customer's card number. */
	default String getCardNumber() {
		return "";
	}

	/** The customer's NIP. */
	default String getNipNumber() {
		return "";
	}
}
