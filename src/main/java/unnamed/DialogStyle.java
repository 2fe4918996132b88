package unnamed;

/** The look of a request's button ({@link TransactionRequest}). */
enum DialogStyle {
	/**
	 * Only two looks; every request button is drawn one way or the other.
	 */
	PRIMARY, SECONDARY
}
