package unnamed;

/**
 * Takes the progress of a stocktaking source's work ({@link ListenerBroadcaster} hands it on): a
 * message with its result row and the progress, or a message by its number.
 */
interface ResultListener {

	void accept(String message, ReportRow row, Amount progress);

	/**
	 * The numbered form carries no result row and no progress.
	 */
	void accept(int messageId);
}
