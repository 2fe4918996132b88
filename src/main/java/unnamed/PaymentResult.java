package unnamed;

/** A coupon payment as recorded. */
public class PaymentResult {

	private final CouponPayment payment;

	/**
	 * Package-private, so results are only made inside this package.
	 */
	PaymentResult(CouponPayment payment) {
		this.payment = payment;
	}

	public CouponPayment getPayment() {
		return payment;
	}
}
