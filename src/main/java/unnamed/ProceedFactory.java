/*
 * Supplies decision handlers that always proceed; configuration is ignored and no progress monitor
 * is given.
 */
package unnamed;

public class ProceedFactory implements DecisionHandlerFactory
{
	@Override
	public DecisionHandler createHandler(DecisionContext context) {
		return new ProceedHandler(this);
	}
	@Override
	public void configure(final boolean b, final boolean b2) {
	}
	@Override
	public ProgressMonitor getOperationProgress(final String s) {
		return null;
	}
}
