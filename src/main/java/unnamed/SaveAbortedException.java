package unnamed;

/**
 * A configuration tab refused one of its values; the message tells the operator which, and nothing
 * more is saved.
 */
class SaveAbortedException extends Exception {

	/**
	 * Only a message is kept. No cause is chained.
	 */
	SaveAbortedException(String message) {
		super(message);
	}
}
