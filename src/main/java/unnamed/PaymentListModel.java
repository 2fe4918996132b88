package unnamed;

/**
 * Rows of the pay-in and pay-out list screen.
 */
public class PaymentListModel implements ListScreenModel {

	private final MainAppFrame owner;
	private final PaymentDataSource source;

	public PaymentListModel(MainAppFrame owner, PaymentDataSource source) {
		this.owner = owner;
		this.source = source;
	}

	public PaymentDataSource getSource() {
		return source;
	}
}
