package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Repairs, on a thread of its own, the invoices to receipt returns in the database and counts the
 * documents it changed; ends the monitor the window waits on.
 */
class RepairTask implements Runnable {

	private final ProgressMonitor monitor;
	/**
	 * Volatile because it is written on the task's thread and read by the waiting window.
	 */
	private volatile int changedCount;

	RepairTask(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.start();
		try {
			changedCount = AppFlags.getDatabase().getDocuments().repairReturnInvoices(monitor);
			monitor.finish();
		} catch (Exception ex) {
			// Any failure still ends the monitor, so the waiting window is released; the count
			// keeps its earlier value.
			monitor.failed(ex.getMessage());
		}
	}

	int getChangedCount() {
		return changedCount;
	}
}
