/*
 * Approves each process with PROCEED and returns a new BasicDoneSignal on every b() call.
 */
package unnamed;

class SessionHandler implements ProcessHandler {

    final SessionFactory factory;

    SessionHandler(SessionFactory factory) {

        this.factory = factory;
    }

    @Override
    public ProcessDecision a() {
        return ProcessDecision.PROCEED;
    }

    @Override
    public ProgressMonitor b() {
        return new BasicDoneSignal();
    }
}
