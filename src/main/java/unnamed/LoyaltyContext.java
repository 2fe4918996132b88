package unnamed;

/** The loyalty side of a receipt: its customer card and its transaction number. */
public class LoyaltyContext {

	private final String cardCode;
	/**
	 * Set once at construction; the context never changes afterwards.
	 */
	private final int transactionNumber;

	LoyaltyContext(String cardCode, int transactionNumber) {
		this.cardCode = cardCode;
		this.transactionNumber = transactionNumber;
	}

	public String getCardCode() {
		return cardCode;
	}

	public int getTransactionNumber() {
		return transactionNumber;
	}
}
