package unnamed;

/**
 * One fleet card operation of a fleet service ({@link OperationConfig#createSession()}): the client
 * chosen, then the transaction run over the receipt, each reporting to the callback and talking to
 * the cashier through the screen.
 */
public interface FleetSession {

	/** The service the operation belongs to. */
	OperationConfig getConfig();

	/** Asks the cashier for the client; the callback gets the selection, or the failure. */
	void assignClient(CashierScreen screen, OperationCallback callback);

	/** Runs the payment of the callback's transaction; the callback gets its outcome. */
	void runTransaction(CashierScreen screen, OperationCallback callback);
}
