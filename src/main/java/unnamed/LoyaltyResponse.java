package unnamed;

import java.util.List;

/**
 * The online loyalty server's answer to a processed transaction: the points it gave, the card's
 * balance after them, its messages to the customer, and the coupons it issued and redeemed.
 */
interface LoyaltyResponse {

	/**
	 * Zero from the server client when no rule matched.
	 */
	Amount getPoints();

	Amount getBalance();

	String[] getMessages();

	List<CouponData> getIssuedCoupons();

	List<CouponData> getRedeemedCoupons();
}
