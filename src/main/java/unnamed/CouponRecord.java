package unnamed;

/** The coupons paid with on a receipt. */
public interface CouponRecord {

	/**
	 * Records the coupon with the code as a payment of the form: its value the loyalty service's
	 * (an {@link Amount}), else the value the customer enters.
	 */
	PaymentResult addPayment(CouponUi ui, FormPayment form, String code, Object value, ConfigScope receiptId)
			throws PaymentException;

	/**
	 * Takes the result addPayment returned; the payment that result wraps is the one removed.
	 */
	void removePayment(PaymentResult result);
}
