/*
 * Decision that always answers PROCEED and hands out a new default done signal on each request.
 */
package unnamed;

class ProceedHandler implements DecisionHandler
{
	final ProceedFactory factory;
	@Override
	public Decision decide() {
		return Decision.PROCEED;
	}
	@Override
	public ProgressMonitor getDoneSignal() {
		return new DefaultDoneSignal();
	}
	ProceedHandler(final ProceedFactory factory) {
		this.factory = factory;
	}
}
