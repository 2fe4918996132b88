package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * Customer orders read from the database for their list.
 */
public class OrderDataSource {

	private final PosDatabase database;

	public OrderDataSource(PosDatabase database) {
		this.database = database;
	}

	public PosDatabase getDatabase() {
		return database;
	}

	/**
	 * The external and internal orders, oldest first (the fields of {@link PaymentDataSource#listPayments}).
	 */
	public RecordCursor listOrders() {
		// Only the two order type codes are asked for: EXTERNAL_ORDER 115 and INTERNAL_ORDER 116.
		return database.getDocuments().listDocuments(new int[] {OperationMode.EXTERNAL_ORDER.getTypeCode(),
				OperationMode.INTERNAL_ORDER.getTypeCode()}, null, null, null, null);
	}
}
