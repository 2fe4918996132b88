package unnamed;

/**
 * Operators that the operator list editor edits.
 */
public interface OperatorList extends RecordTable {

	/**
	 * True when the editor must not change the operators.
	 */
	boolean isReadOnly();
}
