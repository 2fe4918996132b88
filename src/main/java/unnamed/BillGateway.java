package unnamed;

/**
 * The bill-payment provider the service chosen in "Serwis rachunków" ({@code [Application]
 * BillService}) reaches: it reads a bill from its barcode, registers a payment, and is told when the
 * payment was collected at the till or dropped.
 */
public interface BillGateway {

	/**
	 * The bill of the request's barcode (field "code"): its issuer, subject, bank account and the
	 * amount ranges it allows.
	 */
	PaymentDetails check(RequestNode request) throws OperationException;

	/** Registers the payment of the request: its id, the client's fee and the total. */
	PaymentDetails register(RequestNode request) throws OperationException;

	/** The registered payment was collected: the paid payment (an energy recharge's code with it). */
	PaymentDetails confirm(String paymentId) throws OperationException;

	/** The registered payment is dropped unpaid. */
	void cancel(String paymentId) throws OperationException;
}
