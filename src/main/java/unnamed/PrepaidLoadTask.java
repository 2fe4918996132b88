package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.MainWindow;

/**
 * Loads, on a thread of its own, the list of pre-paid top-ups from the pre-paid service, and ends
 * the monitor the window waits on; a failure is logged and reported through the monitor.
 *
 * The main window is passed by the caller once more as the window the list is for; the task does
 * not use it.
 */
class PrepaidLoadTask implements Runnable {

	private final MainAppFrame frame;
	private final PrepaidService service;
	private final ProgressMonitor monitor;

	PrepaidLoadTask(MainAppFrame frame, PrepaidService service, ProgressMonitor monitor, MainWindow window) {
		this.frame = frame;
		this.service = service;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// The monitor is started here, before the list is read.
		monitor.start();
		try {
			service.loadList(monitor);
			// Reached only when loadList returns, because loadList leaves the monitor open.
			monitor.finish();
		} catch (ServiceException ex) {
			frame.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
			// Instead of finish(), a ServiceException ends the monitor with its message, which the
			// waiting window receives.
			monitor.failed(ex.getMessage());
		}
	}
}
