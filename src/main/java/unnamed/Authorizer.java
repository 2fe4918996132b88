package unnamed;

/**
 * Checks the logged-in operator's right to an operation, asking for a supervisor when the
 * operator lacks it. Implemented by the operator-session area.
 */
public interface Authorizer {

	/**
	 * True when the operation may run; the description names it to whoever is asked.
	 */
	boolean authorize(Operation operation, String description);
}
