package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.IconSet;

/**
 * The online PC-Loyalty service a receipt talks to while it is printed: the customer of a loyalty
 * card identified, the transaction processed (points, coupons), and the cashier asked when the
 * server doesn't answer. (The station's local points store is {@link LoyaltyService}.) The PC-Loyalty
 * link ({@link LoyaltyService2}) implements it.
 */
public interface PcLoyaltyOnlineService {

	/**
	 * Identifies the customer by the card's number and type; the dialog result reports how it
	 * ended.
	 */
	DialogResult identifyCustomer(String loyaltyCardNumber, String loyaltyCardType);

	void setCustomer(String customerId, String customerType);

	/**
	 * Processes the transaction on the server, which gives the points and coupons.
	 */
	LoyaltyResponse processTransaction(String transactionId, int posId, boolean forceNotify, boolean p4, boolean p5, boolean p6);

	/**
	 * The question put to the cashier, for example when the server does not answer.
	 */
	DialogResult showQuestion(String title, String message, IconSet icon, ButtonIcons button, String buttonText);

	// --- the self-checkout link's coupons (ReceiptController, PaymentFacade)

	/** The loyalty transaction id of a receipt with these lines. */
	String getTransactionId(java.util.List<SaleLine> items);

	/** Checks a coupon's code for the receipt: accepted with its value, or refused with the reason. */
	LoyaltyAnswer validateCoupon(LoyaltyReceipt receipt, java.util.List<SaleLine> items, LoyaltyRequest request);

	/** Tells the server that the receipt was paid with the coupons it accepted. */
	void notify(SaleReceipt receipt, LoyaltyContext context) throws PaymentException;
}
