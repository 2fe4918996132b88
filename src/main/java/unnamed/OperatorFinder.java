package unnamed;

/**
 * Finds the operator at a place of the operator list.
 */
public interface OperatorFinder {

	/** The id of the operator at the index; refused for an index the list hasn't. */
	ConfigScope findByIndex(int index) throws OperatorLookupException;
}
