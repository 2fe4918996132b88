package unnamed;

/**
 * Checked exception: an operation of a payment service (a bill payment, a fleet card operation) was
 * cancelled or refused; the message says why.
 */
public class OperationException extends Exception {

	public OperationException(String message) {
		super(message);
	}
}
