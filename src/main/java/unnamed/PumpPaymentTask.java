package unnamed;

import java.util.logging.Level;

import org.json.JSONObject;

/**
 * The payment of a reserved pump, on its own thread: the station's token from the payment API,
 * the pump's session there (the transaction's token, and the discount code the customer came
 * with, if any), a receipt of the fuelling with the customer card of that code, and the payment
 * request of its amount. The customer's payment then comes back through the payment webhook.
 */
class PumpPaymentTask implements Runnable {

	final PaymentTransaction2 payment;

	PumpPaymentTask(PaymentTransaction2 payment) {
		this.payment = payment;
	}

	@Override
	public void run() {
		try {
			// The access token is kept in transactionId and used for both the session and the
			// payment request.
			payment.transactionId = payment.paymentGateway.authenticate().toJson().getString("access_token");
			JSONObject session = payment.paymentGateway.startSession(payment.transactionId, payment.uniqueName,
					ServletUtils.timestamp()).toJson();
			payment.remark = session.getString("token");
			// Without a discount code note is null, and it is passed as is to addItemByCode and
			// the payment entry.
			payment.note = session.optString("discountCode", null);
			payment.createDocument();
			payment.addItemByCode(payment.note);
			payment.addSaleItem();
			// sent before the request goes: the customer's payment may come back before its answer
			payment.state = PaymentState.PAYMENT_SEND;
			payment.paymentGateway.sendPayment(payment.transactionId, payment.remark, new DocumentEntry(payment.document, payment.note));
		} catch (Exception e) {
			// A failure at any step ends in PAYMENT_ERROR; steps done before it are not undone.
			payment.logger.log(Level.SEVERE, "Błąd płatności za dystrybutor " + payment.getDispenserNumber() + ": " + e.getMessage(), e);
			payment.state = PaymentState.PAYMENT_ERROR;
		}
	}
}
