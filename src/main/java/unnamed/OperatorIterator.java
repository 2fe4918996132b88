package unnamed;

/**
 * Goes over the operators of an {@link OperatorCollection}.
 */
public interface OperatorIterator {

	/** Back to the first operator. */
	void reset();

	/**
	 * Whether next() has another operator; reset() starts over from the first.
	 */
	boolean hasNext();

	/** The next operator (a {@link UserSession}). */
	Object next();
}
