package unnamed;

/** A coupon paid with on a receipt: its code, form and value. */
public class CouponPayment {

	private final PaymentForm form;
	private final String code;
	private final Amount amount;
	/**
	 * False until CouponSession.process marks the payment.
	 */
	boolean processed;

	/**
	 * equals is not overridden, so a list removes only this very object.
	 */
	CouponPayment(PaymentForm form, String code, Amount amount) {
		this.form = form;
		this.code = code;
		this.amount = amount;
	}

	public PaymentForm getPaymentMethod() {
		return form;
	}

	public String getCode() {
		return code;
	}

	public Amount getAmount() {
		return amount;
	}
}
