package unnamed;

/**
 * Log of the receipts of the cashiers' sessions.
 */
public interface ReceiptLog {

	int[] getReceiptIds(ConfigScope sessionId, boolean open);

	ReceiptHeader getHeader(int receiptId, boolean lock);

	ConfigScope getTransactionScope(String transactionId);

	/** Registers a listener told of each receipt the log saves or changes. */
	void addListener(Listener listener);

	/** Told of the receipts the log saves or changes. */
	interface Listener {

		/**
		 * An implementation that touches Swing must move to the event thread first, as
		 * ReceiptLogListener does.
		 */
		void receiptChanged(String receiptUuid);
	}
}
