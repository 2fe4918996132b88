package unnamed;

/**
 * The search of a customer by the code of the customer's card as it was scanned; the customers
 * repository puts the normalized code back.
 */
public class CardSearch implements CustomerSearch {

	private final String originalNumber;
	private String customerId;

	/**
	 * Both start as the scanned code. Only customerId changes through update; originalNumber keeps
	 * the scan.
	 */
	public CardSearch(String cardCode) {
		this.originalNumber = cardCode;
		this.customerId = cardCode;
	}

	@Override
	public String getCustomerId() {
		return customerId;
	}

	@Override
	public String getOriginalNumber() {
		return originalNumber;
	}

	@Override
	public void update(String customerId) {
		this.customerId = customerId;
	}
}
