package unnamed;

import pl.com.galnolix.pcpos7.application.main.LoyaltyClient;

/**
 * Asks the loyalty server to refresh the discount rules from the loyalty system.
 */
class RebateRulesRefresher extends LoyaltyRefresher {

	RebateRulesRefresher(MainAppFrame frame, ProgressMonitor monitor) {
		super(frame, monitor);
	}

	@Override
	void refresh(LoyaltyClient client) throws Exception {
		// Any exception goes to LoyaltyRefresher unchanged, as refresh declares throws Exception.
		client.refreshDiscountRules();
	}
}
