package unnamed;

/**
 * A handler's decision on a sale operation's question.
 */
public enum Decision {
	/**
	 * The only decision there is: the operation goes on.
	 */
	PROCEED
}
