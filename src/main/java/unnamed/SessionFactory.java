/*
 * Creates a SessionHandler for every process context. The other callbacks do nothing or return no
 * monitor.
 */
package unnamed;

public class SessionFactory implements ProcessHandlerFactory {

    @Override
    public ProcessHandler a(ProcessContext context) {
        return new SessionHandler(this);
    }

    @Override
    public void a(boolean first, boolean second) {

    }

    @Override
    public ProgressMonitor a(String name) {
        return null;
    }
}
