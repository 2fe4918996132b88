package pl.com.galnolix.pricer;

/**
 * Stand-in for the maker's pricer library's exception: a failure of its database reads and
 * writes, with the message and the cause. The REST sync server throws it.
 */
public class PricerException extends Exception {

	public PricerException(String message) {
		super(message);
	}

	public PricerException(String message, Throwable cause) {
		super(message, cause);
	}
}
