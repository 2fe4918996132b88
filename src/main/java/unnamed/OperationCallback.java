package unnamed;

/**
 * What a fleet operation is given and reports back: the receipt and the amount to pay, the vehicle
 * (mileage, registration), the client chosen, the outcome and the terminal's data of the payment.
 */
public interface OperationCallback {

	/** The receipt paid, its lines sold. */
	SaleReceipt getReceipt();

	/** The payment asked for. */
	FleetTransaction getTransaction();

	int getMileage();

	void setMileage(int mileage);

	String getRegistrationNumber();

	void setRegistrationNumber(String registrationNumber);

	void setClientSelection(ClientSelection selection);

	/** Whether the operation succeeded (the client chosen, the payment accepted). */
	void setSuccess(boolean success);

	void setCompleted(boolean completed);

	void setErrorMessage(String message);

	/**
	 * This setter and the next three take the terminal's data of the payment.
	 */
	void setCardNumber(String cardNumber);

	void setAuthorizationCode(String authorizationCode);

	void setReferenceNumber(String referenceNumber);

	void setTransactionNumber(int transactionNumber);

	// The names SimulatedFleetOperation calls the outcome by
	default void setAccepted(boolean accepted) {
		setSuccess(accepted);
	}
}
