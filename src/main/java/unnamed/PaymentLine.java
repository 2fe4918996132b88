package unnamed;

/**
 * Payment line of a receipt.
 */
public interface PaymentLine {

	PaymentItem[] getItems();
}
