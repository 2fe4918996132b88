/*
 * Holds a coupon code together with the transaction id and customer id it is checked for, all
 * fixed once built; the private constructor leaves the nested builder as the only way to make one.
 */
package unnamed;

/** A coupon code to be checked by the online loyalty service for a transaction and its customer. */
public class LoyaltyRequest {

	private final String code;
	private final String transactionId;
	private final String customerId;

	private LoyaltyRequest(String code, String transactionId, String customerId) {
		this.code = code;
		this.transactionId = transactionId;
		this.customerId = customerId;
	}

	public String getCode() {
		return code;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public static class Builder {

		private final String code;
		private final String transactionId;
		private final String customerId;

		/**
		 * Package-private, so callers outside the package get a builder through
		 * LoyaltyRequests.create.
		 */
		Builder(String code, String transactionId, String customerId) {
			this.code = code;
			this.transactionId = transactionId;
			this.customerId = customerId;
		}

		public LoyaltyRequest build() {
			return new LoyaltyRequest(code, transactionId, customerId);
		}
	}
}
