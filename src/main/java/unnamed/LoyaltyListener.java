package unnamed;

/**
 * What a receipt asks the loyalty system while it is printed: the card's customer, the
 * transaction prepared and processed, and whether to try the connection again.
 */
interface LoyaltyListener {

	DialogResult identifyCustomer(String loyaltyCardNumber, String loyaltyCardType);

	void setCustomer(String customerId, String customerType);

	boolean prepareTransaction(ConsultationData consultationData, String receiptNumber);

	/**
	 * Answers the points, the card's balance, the messages and the coupons of the transaction, as
	 * LoyaltyResponse holds them.
	 */
	LoyaltyResponse processTransaction(String transactionId, int posId, boolean forceNotify, boolean p4, boolean p5, boolean p6);

	DialogResult askRetryConnection();
}
