package unnamed;

/**
 * Reads a bill with its lines on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ReadBillItemsTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DataRecord result;
	DatabaseException error;
	private final ConfigScope bill;
	private final DateFormatter date;
	private final boolean frozenBill;
	private final ProgressMonitor monitor;

	ReadBillItemsTask(ThreadedDocumentGateway owner, ConfigScope bill, DateFormatter date, boolean frozenBill, ProgressMonitor monitor) {
		this.owner = owner;
		this.bill = bill;
		this.date = date;
		this.frozenBill = frozenBill;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			this.result = owner.dao.readBillItems(bill, date, frozenBill);
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped, so the caller checks error alone.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Finished in finally so the waiting caller is released even on failure; result stays
			// null then.
			this.monitor.finish();
		}
	}
}
