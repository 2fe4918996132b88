package unnamed;

import java.util.ArrayList;

/**
 * Moves the balances from one account to another on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class ActivateReceiptBalanceTask implements Runnable {
	final ThreadedDocumentGateway owner;
	DatabaseException error;
	private final Country source;
	private final Country dest;
	private final ArrayList<BalanceEntry> balance;
	private final ProgressMonitor monitor;

	ActivateReceiptBalanceTask(ThreadedDocumentGateway owner, Country source, Country dest, ArrayList<BalanceEntry> balance, ProgressMonitor monitor) {
		this.owner = owner;
		this.source = source;
		this.dest = dest;
		this.balance = balance;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// There is no result to return, so only error tells the caller whether the move
			// failed.
			owner.dao.transferBalances(source, dest, BalanceEntry.toRecords(balance));
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Unchecked failures are wrapped too, so error covers every failure.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Runs in every case, so the waiting caller is always released.
			this.monitor.finish();
		}
	}
}
