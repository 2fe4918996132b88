package unnamed;

/** The action of a request's button ({@link TransactionRequest}). */
enum ActionType {
	/**
	 * The only action a request's button can carry.
	 */
	CANCEL
}
