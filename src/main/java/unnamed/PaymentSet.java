package unnamed;

/**
 * Payments of a receipt, as changed in the receipt edit dialog.
 */
public interface PaymentSet {

	/**
	 * The payments as rows of table ReceiptPayment: Code (of the payment form) and Value.
	 */
	java.util.List<DataRecord> toRecords();
}
