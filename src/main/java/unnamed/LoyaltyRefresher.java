package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.LoyaltyClient;

/**
 * Asks the loyalty server, on a thread of its own, to refresh one kind of data from the loyalty
 * system, and ends the monitor the window waits on: finished, or failed with the server's message.
 */
abstract class LoyaltyRefresher implements Runnable {

	private final MainAppFrame frame;
	private final ProgressMonitor monitor;

	LoyaltyRefresher(MainAppFrame frame, ProgressMonitor monitor) {
		this.frame = frame;
		this.monitor = monitor;
	}

	/** Asks the server for the refresh. */
	abstract void refresh(LoyaltyClient client) throws Exception;

	@Override
	public void run() {
		// Started before the call, so the window shows progress while the server works.
		monitor.start();
		try {
			refresh(AppFlags.getLoyaltyClient());
			monitor.finish();
		} catch (Exception ex) {
			frame.getLogger().log(Level.SEVERE, "Od\u015bwie\u017canie danych serwera lojalno\u015bciowego", ex);
			monitor.failed(ex.getMessage());
		}
	}
}
