package unnamed;

import java.util.logging.Level;

import org.json.JSONObject;

/**
 * The customer's payment accepted (status PAID): the receipt paid in full, printed by the fiscal
 * printer and saved; its fiscal document is then ready for the payment API (DocumentsRunnable
 * sends it). A receipt that can't be completed leaves the payment in error.
 */
class PaymentAcceptedTask implements Runnable {

	final PaymentTransaction2 payment;
	final JSONObject status;

	PaymentAcceptedTask(PaymentTransaction2 payment, JSONObject status) {
		this.payment = payment;
		this.status = status;
	}

	@Override
	public void run() {
		try {
			payment.completePayment();
			// The result is set only after completePayment returns normally, so a failure leaves
			// lastResult as it was.
			payment.lastResult = new InvoiceRecord(payment.document, payment.builder, payment.extraText);
		} catch (Exception e) {
			payment.logger.log(Level.SEVERE, "Błąd zamknięcia paragonu płatności " + status.optString("token") + ": " + e.getMessage(), e);
			// Any exception, not only a database one, ends in this state; the logged token ties
			// the entry to the payment.
			payment.state = PaymentState.PAYMENT_ACCEPTED_DOCUMENT_ERROR;
		}
	}
}
