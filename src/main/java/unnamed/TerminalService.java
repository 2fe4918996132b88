package unnamed;

import pl.com.galnolix.cardpayment.ICardPaymentService;

/**
 * A card terminal as a card-payment service, named in its settings section (Name, Description):
 * always active, with the day report and the last transaction; no card-swipe wait, no pairing, no
 * terminal menu. The terminals' services ({@link TransactionContext}, {@link TransactionContext2})
 * add their link and their transactions.
 */
public abstract class TerminalService implements ICardPaymentService {

	final String name;
	final String description;

	/**
	 * Name and Description come from the same config the subclasses read their own keys from,
	 * which is the service's section.
	 */
	protected TerminalService(AppConfig config) {
		this.name = config.getString("Name", "Terminal");
		this.description = config.getString("Description", "Terminal płatniczy");
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isFeatureWaitForCardSwipe() {
		return false;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean isDailyReportAvailable() {
		return true;
	}

	@Override
	public boolean isLastTransactionAvailable() {
		return true;
	}

	@Override
	public boolean isPairingAvailable() {
		return false;
	}

	@Override
	public boolean isMenuAvailable() {
		return false;
	}
}
