package unnamed;

/**
 * The model of a {@link ModelOwner}, run by {@link ModelRefreshTask}.
 */
interface SessionModel {

	/**
	 * The model's work, run by ModelRefreshTask for its ModelOwner.
	 */
	void execute();
}
