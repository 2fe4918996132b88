package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * Pay-in and pay-out documents read from the database for their list.
 */
public class PaymentDataSource {

	private final PosDatabase database;

	public PaymentDataSource(PosDatabase database) {
		this.database = database;
	}

	public PosDatabase getDatabase() {
		return database;
	}

	/**
	 * The pay-ins and pay-outs from the first date to the second (either may be null), oldest
	 * first: PosId, ReceiptId, Type, DocNr, OperationDate, TotalBrutto (the amount), OperatorId.
	 */
	public RecordCursor listPayments(DateFormatter from, DateFormatter to) {
		// Only the pay-in and pay-out type codes are asked for; the date bounds pass through as
		// given, null included.
		return database.getDocuments().listDocuments(new int[] {OperationMode.PAY_IN.getTypeCode(), OperationMode.PAY_OUT.getTypeCode()},
				from, to, null, null);
	}
}
