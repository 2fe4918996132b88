package unnamed;

/**
 * Makes the handlers that decide, for a module without a window, the questions of a sale
 * operation (ProceedFactory: always go on).
 */
public interface DecisionHandlerFactory {

	/**
	 * Returns a handler for one question of the given operation.
	 */
	DecisionHandler createHandler(DecisionContext context);

	void configure(boolean first, boolean second);

	/** The progress of the named operation; null where none is shown. */
	ProgressMonitor getOperationProgress(String name);
}
