/*
 * Backs the order list screen with a fixed title and columns, and takes its rows from the source's
 * external and internal orders.
 */
package unnamed;

import java.util.List;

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

	@Override
	public String getTitle() {
		return "Lista zam\u00f3wie\u0144";
	}

	@Override
	public String[] getColumns() {
		return new String[] {"DocNr", "OperationDate", "TotalBrutto", "Type"};
	}

	@Override
	public List<DataRecord> readRows() throws Exception {
		// Each call runs a new query, so the rows show the orders as stored now.
		return ListScreenModel.rows(source.listOrders());
	}
}
