package unnamed;

/**
 * A key that a {@link MessageLookup} could not look up, or a lookup reply that could not be read.
 */
class LookupException2 extends Exception {

	/**
	 * A key that could not be looked up, with no message or cause.
	 */
	LookupException2() {
	}

	/**
	 * A reply that could not be read, with the read failure as the cause.
	 */
	LookupException2(String message, Throwable cause) {
		super(message, cause);
	}
}
