package unnamed;

/**
 * Makes the pay-in and pay-out documents read from the database.
 */
public final class PayInOutFactory {

	private PayInOutFactory() {
	}

	public static PayInDocument create(OperationMode type, DataRecord record, UserSession operator) {
		return new PayInDocument(type, record, operator);
	}

	/**
	 * The type then comes from the stored Type, and the operator stays null until setOperator.
	 */
	public static PayInDocument create(DataRecord record) {
		return new PayInDocument(null, record, null);
	}
}
