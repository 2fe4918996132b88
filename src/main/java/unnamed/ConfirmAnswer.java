package unnamed;

/**
 * The answer to a confirmation the sale asks for.
 */
public enum ConfirmAnswer {
	/**
	 * Only two answers; there is no cancel.
	 */
	YES,
	NO
}
