package unnamed;

/** Builds the coupon requests sent to the online loyalty service. */
public class LoyaltyRequests {

	/**
	 * Nothing is checked; the values pass as given, nulls included.
	 */
	public LoyaltyRequest.Builder create(String code, String transactionId, String customerId) {
		return new LoyaltyRequest.Builder(code, transactionId, customerId);
	}
}
