package unnamed;

/**
 * The questions the online loyalty service puts while a receipt is paid ({@link
 * LoyaltyPaymentCallback} puts them to the payment's screen). Not the loyalty receipt session's
 * {@link LoyaltyListener}.
 */
interface LoyaltyPrompts {

	DialogResult askUser(String message, String scanText);

	void showMessage(String title, String message);

	boolean isPaymentAllowed(Operation payment, String info);

	InputResult requestInput(String message, int maxLength, boolean numeric, boolean immediately, boolean authorize,
			boolean goToSummary);

	/**
	 * The answer decides whether the service's connection is tried again.
	 */
	DialogResult askReconnectLoyalty();
}
