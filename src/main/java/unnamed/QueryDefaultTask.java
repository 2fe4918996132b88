/*
 * Queries parameters by name through the gateway's data access on a worker thread. It leaves the
 * cursor in result or the failure in error, and finish always runs.
 */
package unnamed;

class QueryDefaultTask implements Runnable {
    final ParameterGateway owner;
    RecordCursor result;
    DatabaseException error;
    private String[] parameterName;
    private ProgressMonitor latch = null;

    QueryDefaultTask(ParameterGateway ext, ProgressMonitor latch, String defaultConnection, String[] parameterName) {
        this.owner = ext;

        this.result = null;
        this.error = null;

        this.latch = null;
        // The connection name is written onto the shared gateway when the task is constructed, not
        // when it runs, so every later user of the gateway sees it even if the task never starts.
        // The query below passes a literal connection argument, not this name.
        this.owner.connectionName = defaultConnection;
        this.parameterName = parameterName;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.result = this.owner.dataAccess.query("", this.parameterName);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
