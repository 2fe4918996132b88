package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The coupons paid with on one receipt of an operator: recorded while it is paid, processed when
 * it is closed (written to the log with the operator and receipt), and then cleared.
 */
public class CouponSession implements CouponRecord {

	private final UserSession operator;
	private final List<CouponPayment> payments = new ArrayList<>();

	public CouponSession(UserSession operator) {
		this.operator = operator;
	}

	@Override
	public PaymentResult addPayment(CouponUi ui, FormPayment form, String code, Object value, ConfigScope receiptId)
			throws PaymentException {
		// A value that is an Amount wins. Otherwise the customer is asked, and with no ui and no
		// Amount the value is null.
		Amount amount = value instanceof Amount ? (Amount) value
				: ui != null ? ui.askValue() : null;
		if (amount == null) {
			throw new PaymentException("Brak wartości bonu " + code, false);
		}
		// The payment keeps the form's definition, not the FormPayment itself.
		CouponPayment payment = new CouponPayment(form.getDefinition(), code, amount);
		payments.add(payment);
		return new PaymentResult(payment);
	}

	@Override
	public void removePayment(PaymentResult result) {
		// Removal is by identity, so only the payment from this result goes; an unknown one
		// removes nothing.
		payments.remove(result.getPayment());
	}

	public List<CouponPayment> getPayments() {
		// A copy, so callers can't change the session's list; the payment objects themselves are
		// shared.
		return new ArrayList<>(payments);
	}

	public void process(CouponPayment payment) {
		// Marked before logging. The operator's name is left out when the session has no operator.
		payment.processed = true;
		AppFlags.getLogger().log(Level.INFO, "Bon " + payment.getCode() + " (" + payment.getPaymentMethod().getName() + ") "
				+ payment.getAmount().format("0.00") + (operator != null ? ", operator " + operator.getName() : ""));
	}

	public void commit() {
		// Drops every payment, processed or not.
		payments.clear();
	}
}
