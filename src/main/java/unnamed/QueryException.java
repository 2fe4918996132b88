package unnamed;

/**
 * A document list query that failed.
 */
public class QueryException extends Exception {

	/**
	 * The cause keeps the underlying failure of the query.
	 */
	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}
}
