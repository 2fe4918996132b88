/*
 * Runs on its own thread to reject a payment at the gateway, raising the transaction's cancelling
 * flag meanwhile so that cancelPayment returns without starting a second task; any failure is only
 * logged.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Anulowanie płatności
 */
class CancelPaymentTask implements Runnable {

	final PaymentTransaction2 payment;

	CancelPaymentTask(PaymentTransaction2 payment) {
		this.payment = payment;
	}

	@Override
	public void run() {

		try {
			payment.cancelling = true;
			// With a null or empty remark nothing is sent and the state is left as it was.
			if ( payment.remark != null
					&& payment.remark.length() > 0 ) {
				payment.paymentGateway.rejectTransaction(payment.transactionId, payment.remark);
				payment.state = PaymentState.PAYMENT_REJECT_SEND;
			}
		} catch (Exception e) {
            payment.logger.log(Level.SEVERE, "Błąd próby anulowania operacji: " + e.getLocalizedMessage(), e);
		} finally {
			payment.cancelling = false;
		}
	}
}
