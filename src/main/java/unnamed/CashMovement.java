package unnamed;


/**
 * Saved pay-in or pay-out document, as read back for a reprint.
 */
public interface CashMovement {

	OperationMode getType();

	String getNumber();

	/** Numeric document type; 19 is a payment to a VAT invoice. */
	int getDocTypeCode();

	PaymentForm getPaymentForm();
}
