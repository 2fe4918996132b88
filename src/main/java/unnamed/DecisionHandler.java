package unnamed;

/**
 * Decides a question of a sale operation and gives the signal of its end.
 */
public interface DecisionHandler {

	Decision decide();

	/**
	 * This signal is finished when the operation the handler decided on has ended.
	 */
	ProgressMonitor getDoneSignal();
}
