package unnamed;

/**
 * No operator at the place of the operator list asked for.
 */
public class OperatorLookupException extends Exception {

	/**
	 * Thrown by findByIndex for an index outside the operator list.
	 */
	public OperatorLookupException(String message) {
		super(message);
	}
}
