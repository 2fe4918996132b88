package unnamed;

import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Prints, on a thread of its own, the card payment slips collected while the printer could not
 * print them; a printer failure is left for the window in cardPaymentError.
 */
class PrintTask implements Runnable {

	private final MainAppFrame frame;
	private final ProgressMonitor monitor;

	PrintTask(MainAppFrame frame, ProgressMonitor monitor) {
		this.frame = frame;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.start();
		try {
			AppFlags.getCardReceiptStore().printCollected(monitor);
		} catch (ECardPaymentPrinterException ex) {
			// Only a printer failure is kept; the window reads it after the monitor ends.
			frame.cardPaymentError = ex;
		} finally {
			// finish() sits in finally, so the window's wait ends on success and on failure alike.
			monitor.finish();
		}
	}
}
