package unnamed;

import pl.com.galnolix.pcpos7.application.main.LoyaltyClient;

/**
 * Asks the loyalty server to refresh the message codes from the loyalty system.
 */
class MessageCodeRefresher extends LoyaltyRefresher {

	MessageCodeRefresher(MainAppFrame frame, ProgressMonitor monitor) {
		super(frame, monitor);
	}

	/**
	 * The refresher's only own step; any failure of the call propagates from refresh unchanged.
	 */
	@Override
	void refresh(LoyaltyClient client) throws Exception {
		client.refreshMessageCodes();
	}
}
