package unnamed;

import java.util.logging.Logger;

import pl.com.galnolix.pcpos7.application.main.DisplayService;

/**
 * Stand-in for the customer display: no display is connected, so each change of what it shows is
 * written to the log.
 */
public class LogCustomerDisplay implements DisplayService {

	private static final Logger LOG = Logger.getLogger(LogCustomerDisplay.class.getName());

	@Override
	public void onCashierLogin() {
		LOG.info("Customer display: cashier logged in");
	}

	@Override
	public void onGastroLogout() {
		LOG.info("Customer display: waiter logged out");
	}

	@Override
	public void reset(boolean force, boolean showPane) {
		LOG.info("Customer display: cleared" + (force ? " (forced)" : "") + (showPane ? ", idle pane shown" : ""));
	}
}
