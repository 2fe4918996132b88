package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Prints the cashier's shift report on the fiscal printer when the cashier logs out through it;
 * the cashier session runs it during the logout.
 */
public class FiscalLogoutTask implements Runnable {

	private final MainAppFrame frame;
	private final String fiscalCommandHint;
	private final boolean billing;

	FiscalLogoutTask(MainAppFrame frame, String fiscalCommandHint, boolean billing) {
		this.frame = frame;
		this.fiscalCommandHint = fiscalCommandHint;
		this.billing = billing;
	}

	@Override
	public void run() {
		try {
			AppFlags.getFiscalService().printShiftReport(billing, fiscalCommandHint);
		} catch (Exception ex) {
			frame.showError("", "B\u0142\u0105d wydruku raportu zmiany kasjera", ex);
		}
	}
}
