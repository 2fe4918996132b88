package unnamed;

/**
 * Replaces the payments of a receipt, keeping the former ones in its payment history on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class UpdatePaymentTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final PaymentSet payments;
	private final ConfigScope receipt;
	private final ProgressMonitor monitor;

	UpdatePaymentTask(ThreadedDocumentGateway owner, PaymentSet payments, ConfigScope receipt, ProgressMonitor monitor) {
		this.owner = owner;
		this.payments = payments;
		this.receipt = receipt;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// The payments become records on the worker thread, inside the try, so a failed
			// conversion is also reported through error.
			owner.dao.updatePaymentForReceipt(payments.toRecords(), receipt);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished even after an error, since the caller reads error only once the monitor is
			// finished.
			this.monitor.finish();
		}
	}
}
