/*
 * Runs one parameter query on a worker thread against the connection named at construction. It
 * leaves the cursor in result, or the failure in error with runtime exceptions wrapped as
 * DatabaseException. The connection name stays in this task's own field and the gateway is left
 * untouched. finish always runs.
 */
package unnamed;

class QueryTask implements Runnable {
    final ParameterGateway owner;
    RecordCursor result;
    DatabaseException error;
    private String connectionName = "";
    private String[] parameterName;
    private ProgressMonitor latch = null;

    QueryTask(ParameterGateway ext, ProgressMonitor latch, String connectionName, String[] parameterName) {
        this.owner = ext;

        this.result = null;
        this.error = null;

        this.latch = null;
        this.connectionName = connectionName;
        this.parameterName = parameterName;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.result = this.owner.dataAccess.query(this.connectionName, this.parameterName);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
