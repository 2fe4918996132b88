package unnamed;

import pl.com.galnolix.pcpos7.application.main.LoyaltyClient;

/**
 * Asks the loyalty server to refresh the maximum discount from the loyalty system.
 */
class MaxDiscountRefresher extends LoyaltyRefresher {

	MaxDiscountRefresher(MainAppFrame frame, ProgressMonitor monitor) {
		super(frame, monitor);
	}

	@Override
	void refresh(LoyaltyClient client) throws Exception {
		// Any exception passes up to the LoyaltyRefresher base, since refresh may throw any
		// Exception.
		client.refreshMaxDiscount();
	}
}
