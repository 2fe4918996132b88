package unnamed;

/**
 * Rows of the order list screen.
 */
public class OrderListModel implements ListScreenModel {

	private final MainAppFrame owner;
	private final OrderDataSource source;

	public OrderListModel(MainAppFrame owner, OrderDataSource source) {
		this.owner = owner;
		this.source = source;
	}

	public OrderDataSource getSource() {
		return source;
	}
}
