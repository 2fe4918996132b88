package unnamed;


/**
 * Saved pay-in or pay-out document, as read back for a reprint.
 */
public interface CashMovement {

	/** Its key: the register's receipt key (PosId, ReceiptId). */
	ConfigScope getId();

	OperationMode getType();

	String getNumber();

	/** Numeric document type; 19 is a payment to a VAT invoice. */
	int getDocTypeCode();

	PaymentForm getPaymentForm();

	/** The amount paid in or out, in the default currency. */
	Amount getAmount();

	/** When the document was saved. */
	DateFormatter getDate();

	String getComment();

	/** The cashier who made the document; null when not known. */
	UserSession getOperator();

	/** Its payment lines: one cash payment in the default currency. */
	SalePayment[] getPayments();
}
