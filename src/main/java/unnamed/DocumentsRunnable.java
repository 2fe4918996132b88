package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * The pay-at-pump engine's worker: each half second it ends the payments that are done. A paid
 * one's fiscal document goes to the payment API, the receipt is closed and the fuelling released
 * from its pump; one that failed is rejected at the API (CancelPaymentTask), its receipt cancelled
 * and its pump unlocked, the fuelling left for the till; one the API closed is dropped.
 */
class DocumentsRunnable implements Runnable {

	private static final long PERIOD_MILLIS = 500;

	final PumpEngine engine;
	/**
	 * Volatile so a stop from another thread is seen by the loop; the worker ends within one
	 * half-second sleep.
	 */
	private volatile boolean running = true;

	DocumentsRunnable(PumpEngine engine) {
		this.engine = engine;
	}

	void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			// Iterates over a copy, since end removes payments from the engine's map during the
			// pass.
			for (PaymentTransaction2 payment : new ArrayList<>(engine.paymentsByPump.values())) {
				try {
					finish(payment);
				} catch (Exception e) {
					engine.logger.log(Level.SEVERE, "Błąd obsługi płatności [No:" + payment.getDispenserNumber() + "]: " + e.getMessage(), e);
				}
			}
			try {
				Thread.sleep(PERIOD_MILLIS);
			} catch (InterruptedException e) {
				// An interrupt ends the worker at once, without waiting for stop.
				return;
			}
		}
	}

	private void finish(PaymentTransaction2 payment) throws Exception {
		PaymentState state = payment.getState();
		// A paid payment waits for later passes until its document is printed and there is a
		// result to fiscalise.
		if (state == PaymentState.PAYMENT_ACCEPTED && payment.documentPrinted && payment.lastResult != null) {
			payment.paymentGateway.fiscalizeReceipt(payment.transactionId, payment.remark, payment.lastResult);
			// The state is set before the receipt is closed, so if a later step throws, the next
			// pass takes the DOCUMENT_CLOSED branch and only closes and ends it.
			payment.state = PaymentState.DOCUMENT_CLOSED;
			payment.closeDocument();
			engine.releaseTransaction(payment);
			end(payment);
		} else if (state == PaymentState.PAYMENT_ERROR || state == PaymentState.PAYMENT_ACCEPTED_DOCUMENT_ERROR) {
			payment.cancelPayment();
			payment.closeDocument();
			engine.reserveTransaction(payment, false);
			end(payment);
		} else if (state == PaymentState.DOCUMENT_CLOSED) {
			payment.closeDocument();
			end(payment);
		}
	}

	private void end(PaymentTransaction2 payment) {
		payment.setFinished(true);
		// Removed by dispenser number, the key the map holds payments under.
		engine.paymentsByPump.remove(payment.getDispenserNumber());
		engine.logger.log(Level.INFO, "Koniec płatności [No:" + payment.getDispenserNumber() + "|State:" + payment.getState() + "]");
	}
}
