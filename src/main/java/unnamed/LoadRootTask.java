/*
 * Loads a root cursor from the gateway's data access on a worker thread, leaving it in result or
 * the failure in error. finish always runs, so the waiting caller resumes.
 */
package unnamed;

class LoadRootTask implements Runnable {
    final ParameterGateway owner;
    RecordCursor result;
    DatabaseException error;
    private ProgressMonitor latch = null;
    private boolean primary;

    LoadRootTask(ParameterGateway ext, ProgressMonitor latch, boolean primary) {
        this.owner = ext;

        this.result = null;
        this.error = null;

        this.latch = null;
        this.latch = latch;
        this.primary = primary;
    }

    @Override
    public void run() {
        try {
            // The flag fixed at construction picks the call; e.g. primary true calls
            // loadPrimaryRoot, false calls loadSecondaryRoot.
            this.result = this.primary ? this.owner.dataAccess.loadPrimaryRoot() : this.owner.dataAccess.loadSecondaryRoot();
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
