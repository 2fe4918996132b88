package unnamed;

/**
 * A payment form as stored (table PaymentForm): Code, Name, Kind (a PaymentKind name, CASH when
 * empty), ServiceName.
 */
public class PaymentFormRecord extends StoredRecord implements PaymentForm {

	public PaymentFormRecord(DataRecord record) {
		super("PaymentFormId", record);
	}

	@Override
	public String getName() {
		return record().getString("Name");
	}

	@Override
	public String getCode() {
		return record().getString("Code");
	}

	@Override
	public PaymentKind getKind() {
		// An empty Kind means CASH; any other text must be an exact PaymentKind name, or valueOf
		// throws IllegalArgumentException.
		return record().hasText("Kind") ? PaymentKind.valueOf(record().getString("Kind")) : PaymentKind.CASH;
	}

	@Override
	public String getServiceName() {
		// A missing service name reads as "" rather than null.
		return record().hasText("ServiceName") ? record().getString("ServiceName") : "";
	}

	@Override
	public void update(DataRecord stored) {
		setRecord(stored);
	}

	/**
	 * The form, or a copy of it when copy is set.
	 */
	public PaymentForm toPaymentForm(boolean copy) {
		return copy ? new PaymentFormRecord(toRecord()) : this;
	}
}
