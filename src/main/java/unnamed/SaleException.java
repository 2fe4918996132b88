package unnamed;

/**
 * The sale refused an operation on a line; getError() gives the reason.
 */
public class SaleException extends Exception {

	private final SaleError error;

	public SaleException(SaleError error) {
		// The message is error.name(), so a null error throws NullPointerException here.
		super(error.name());
		this.error = error;
	}

	public SaleError getError() {
		return error;
	}
}
