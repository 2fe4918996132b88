package unnamed;

/**
 * One payment of a payment line.
 */
public interface PaymentItem {

	/**
	 * The form this single payment was made in.
	 */
	PaymentForm getMethod();
}
