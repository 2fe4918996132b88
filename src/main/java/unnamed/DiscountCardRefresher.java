package unnamed;

import pl.com.galnolix.pcpos7.application.main.LoyaltyClient;

/**
 * Asks the loyalty server to refresh the discount cards from the loyalty system.
 */
class DiscountCardRefresher extends LoyaltyRefresher {

	DiscountCardRefresher(MainAppFrame frame, ProgressMonitor monitor) {
		super(frame, monitor);
	}

	@Override
	void refresh(LoyaltyClient client) throws Exception {
		// The only step of this refresh; any failure propagates to the caller as thrown.
		client.refreshDiscountCards();
	}
}
