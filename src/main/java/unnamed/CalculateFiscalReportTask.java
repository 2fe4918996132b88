package unnamed;

import java.util.ArrayList;

/**
 * Sums the receipts of a day by VAT rate on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class CalculateFiscalReportTask implements Runnable {
	final ThreadedDocumentGateway owner;
	ArrayList<FiscalReportLine> result;
	DatabaseException error;
	private final DateFormatter reportDate;
	private final ProgressMonitor monitor;

	CalculateFiscalReportTask(ThreadedDocumentGateway owner, ProgressMonitor monitor, DateFormatter reportDate) {
		this.owner = owner;
		this.monitor = monitor;
		this.reportDate = reportDate;
	}

	@Override
	public void run() {
		try {
			this.result = FiscalReportLine.fromRecords(owner.dao.calculateFiscalReport(reportDate));
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			// Runtime failures are wrapped so that the caller checks a single error field.
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// Runs on every path, so a waiting caller is always released; result or error is set
			// before it.
			this.monitor.finish();
		}
	}
}
