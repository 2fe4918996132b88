package unnamed;

/**
 * Form of payment.
 */
public interface PaymentForm {

	String getName();

	String getCode();

	PaymentKind getKind();

	/** A payment over the amount due gives change: cash does. */
	default boolean allowsChange() {
		// Only CASH gives change; an overpayment in any other kind does not.
		return getKind() == PaymentKind.CASH;
	}

	/** The name the document editor calls the kind by. */
	default PaymentKind e() {
		return getKind();
	}

	/** Name of the payment service that handles the form. */
	String getServiceName();

	DataRecord toRecord();

	void update(DataRecord stored) throws DataException;

	// The names the delivery's view calls by

	default String name() {
		return getName();
	}
}
