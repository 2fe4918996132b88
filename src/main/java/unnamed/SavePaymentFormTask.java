package unnamed;

/**
 * Saves a payment form on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SavePaymentFormTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final DataRecord paymentForm;
	private final ProgressMonitor monitor;

	SavePaymentFormTask(ThreadedDocumentGateway owner, DataRecord paymentForm, ProgressMonitor monitor) {
		this.owner = owner;
		this.paymentForm = paymentForm;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Unchecked failures are wrapped below, so the caller checks only error.
			this.result = owner.dao.savePaymentForm(paymentForm);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// This is released in finally so the waiting caller always resumes.
			this.monitor.finish();
		}
	}
}
